/*
 * Lists the user's invitations page by page in a pull-to-refresh list. initData attaches the
 * adapter and loads page 1. Pulling down resets to page 1 and marks the next reply as a refresh,
 * which clears the list before adding to it; pulling up adds the next page. Each reply is parsed
 * by JsonParse into WDYQ items, and a message to the handler switches between the empty-state
 * layout (what 0) and the list (what 1).
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.adapter.WDYQAdapter;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.WDYQ;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

import org.apache.http.Header;

public class WDYQActivity extends BaseActivity {
	private LinearLayout noContentLL;
	
	private PullToRefreshListView pullListView;
	private ListView mListView;
	
	/**
	 * Changed in place, by clearing and adding, rather than replaced; the adapter was built with
	 * this object.
	 */
	private ArrayList<WDYQ> wdyqList=new ArrayList<WDYQ>();
	private WDYQAdapter adapter;
	/**
	 * The next page to request. It starts at 1 and is shared by the refresh listener and getData's
	 * failure path.
	 */
	private int page=1;
	
	
	/**
	 * Decides whether the next reply clears the list before adding or only adds. It is false by
	 * default, so the first load from initData adds to the empty list.
	 */
	private boolean isFresh;
	private Handler handler;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_wdyq;
	}

	@Override
	protected void initGui() {
		noContentLL=(LinearLayout)findViewById(R.id.wdyq_no_content_LL);
		pullListView=(PullToRefreshListView)findViewById(R.id.wdyq_pulltofresh_listview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		adapter=new WDYQAdapter(wdyqList, activity);
	}

	@Override
	protected void initAction() {
		// getData's replies post to this handler, so it must be assigned before any reply arrives.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					noContentLL.setVisibility(View.VISIBLE);
					pullListView.setVisibility(View.GONE);
					break;
				case 1:
					adapter.notifyDataSetChanged();
					noContentLL.setVisibility(View.GONE);
					pullListView.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isFresh = true;
				page = 1;
				getData(page);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isFresh = false;
				// Incremented before the request, so from page 2 a pull-up asks for page 3.
				page++;
				getData(page);
			}
			});
		
	}

	@Override
	protected void initData() {
		mListView = pullListView.getRefreshableView();
		mListView.setAdapter(adapter);
		getData(page);
	}
	public void click(View v){
		switch (v.getId()) {
		case R.id.wdyq_top_goback_IV:
			this.finish();
			break;
		case R.id.wdyq_yqhy_IV:
			this.startActivity(new Intent(activity, YqhyActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameter shadows the page field; callers pass the field's current value.
	 */
	private void getData(int page){
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", page);
		AsyncHttpClientUtil.post(AppContext.mainApp, API.GET_WDYQ, requestParams, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				ArrayList<WDYQ> list = JsonParse.parseJsonToWDYQList(responseString);
				if (isFresh) {
					wdyqList.removeAll(wdyqList);
				}
				wdyqList.addAll(list);
				// The list must hear of the change before the next layout pass.
				adapter.notifyDataSetChanged();
				Log.d("---mallList.size-->", wdyqList.size()+"");
				
				// If the list has no items after the merge, for example after a refresh that
				// returns an empty page, the empty-state layout is shown; otherwise the list is
				// shown. Both branches end the refresh animation.
				if (wdyqList.size() == 0) {
					Message msg = new Message();
					msg.what = 0;
					WDYQActivity.this.handler.sendMessage(msg);
					pullListView.onRefreshComplete();
				}else {
					Message msg = new Message();
					msg.what = 1;
					WDYQActivity.this.handler.sendMessage(msg);
					pullListView.onRefreshComplete();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The failed pull-up's page is asked again by the next one.
				if (!isFresh) {
					WDYQActivity.this.page--;
				}
				pullListView.onRefreshComplete();
				Toast.makeText(activity, "网络链接失败！", 1000).show();
			}
		});

	}
}
