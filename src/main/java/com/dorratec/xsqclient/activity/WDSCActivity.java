/*
 * Lists the user's saved items in a pull-to-refresh list and lets the user remove a chosen set of
 * them. getData posts a page number and merges the reply into wdscList, then posts code 0 (empty)
 * or 1 (has rows) to the Handler, which switches between the list and the hint image. The edit
 * button turns the adapter's selection mode on and off. The delete button joins the ids of checked
 * rows into one string, posts it with do=2, and on status 1 drops those rows locally. The pull
 * listeners and reply handlers share page and isFresh: pull-down restarts at page 1 and replaces
 * the list, pull-up appends.
 */
package com.dorratec.xsqclient.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.adapter.WDSCAdapter;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.WDSC;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WDSCActivity extends BaseActivity{
	
	private ImageView hintIV;
	private TextView bianjiTV;
	private ImageView deleteIV;
	/**
	 * Selection mode flag; the edit button flips it and passes it to the adapter.
	 */
	private boolean isShow = false;
	private PullToRefreshListView pullListView;
	private Handler handler;
	private DisplayImageOptions option;
	/**
	 * Starts false, so the first load from initData appends to the still-empty list, which has the
	 * same result as replacing it.
	 */
	private boolean isFresh;
	private ArrayList<WDSC> wdscList = new ArrayList<WDSC>();
	private WDSCAdapter adapter;
	/**
	 * Last page requested. The getData parameter shadows it, so onFailure writes to it through
	 * WDSCActivity.this.
	 */
	private int page = 1;
	
	private ListView mListView;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_wdsc;
	}

	@Override
	protected void initGui() {
		hintIV = (ImageView) findViewById(R.id.wdsc_no_cntent_hint_IV);
		bianjiTV = (TextView) findViewById(R.id.wdsc_top_bianji_TV);
		deleteIV = (ImageView) findViewById(R.id.wdsc_delete_IV);
		pullListView = (PullToRefreshListView) findViewById(R.id.wdsc_pulltofresh_listview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		initImageLoader(this);
		// The stub image is shown while an image loads; empty or failed URLs show the error
		// drawable.
		option = new DisplayImageOptions.Builder().showStubImage(R.drawable.item_loading)
				.showImageForEmptyUri(R.drawable.item_loading_error)
				.showImageOnFail(R.drawable.item_loading_error)
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	@Override
	protected void initAction() {
		handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
                switch (msg.what) {//根据标志位，判断当前的要进行的操作
                // Empty list: hides the list and the edit button and shows the hint.
                case 0:
                	pullListView.setVisibility(View.INVISIBLE);
                	hintIV.setVisibility(View.VISIBLE);
                	bianjiTV.setVisibility(View.GONE);
                	break;
                case 1:
                	pullListView.setVisibility(View.VISIBLE);
                	hintIV.setVisibility(View.INVISIBLE);
                	// The adapter is notified only when there are rows to show.
                	adapter.notifyDataSetChanged();
                	break;


                default:
                	break;
                }
			}
		};
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isFresh = true;
				page = 1;
				getData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				   isFresh = false;
				   page += 1;
				   getData(page);
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new WDSCAdapter(wdscList, this, option);
		// The adapter goes on the inner ListView that the pull-to-refresh wrapper holds.
		mListView = pullListView.getRefreshableView();
		mListView.setAdapter(adapter);
		
		getData(1);
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.wdsc_top_goback_IV:
			finish();
			break;
		case R.id.wdsc_top_bianji_TV:
			// Turning selection on shows the delete button and relabels the edit button; turning
			// it off reverses both and also clears adapter.getList().
			if(!isShow){
				isShow = true;
				adapter.setIsShow(isShow);
				adapter.notifyDataSetChanged();
				bianjiTV.setText("取消");
				deleteIV.setVisibility(View.VISIBLE);
			}else{
				isShow = false;
				adapter.setIsShow(isShow);
				adapter.notifyDataSetChanged();
				bianjiTV.setText("编辑");
				deleteIV.setVisibility(View.GONE);
				adapter.getList().clear();
			}
			break;
		case R.id.wdsc_delete_IV:
			// Joins the ids of checked rows (getIsCheck() == 1), each followed by a comma. For
			// example, rows 0 and 2 with ids 12 and 15 give "12,15,".
			StringBuffer sb = new StringBuffer();
			for (int i = 0;i<wdscList.size();i++) {
				if(adapter.getList().get(i).getIsCheck() == 1){
					sb.append(wdscList.get(i).getId()+",");
				}
			}
			
			RequestParams params = new RequestParams();
			// The same endpoint as getData; do=2 with the id string asks for deletion, while
			// getData sends only a page.
			params.put("do",2);
			params.put("id", sb.toString());
			Log.d("--id-->",sb.toString());
			AsyncHttpClientUtil.post(AppContext.mainApp, API.GET_WDSC, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					 Log.d("--delete-->",responseString);
					
					       // Stays 999 when the reply is not JSON or lacks "s", which leads to the
					       // failure toast.
					       int status = 999;
						try {
							JSONObject obj = new JSONObject(responseString);
							status = obj.getInt("s");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// 1 removes the rows locally, 0 shows a toast asking the user to log in,
						// and any other value shows the failure toast.
						if(status == 1){
							// Checked rows are collected first and removed after the scan, so
							// indexes stay valid during the loop; their check flags are reset on
							// the way.
							ArrayList<WDSC> tagList = new ArrayList<WDSC>();
							for (int i = 0;i<adapter.getList().size();i++){
								if(adapter.getList().get(i).getIsCheck() == 1){
									tagList.add(wdscList.get(i));
									adapter.getList().get(i).setIsCheck(0);
								}
							} 
							wdscList.removeAll(tagList);
							
							Log.d("---wdscList--->",wdscList.size()+"");
							
								adapter.notifyDataSetChanged();
						}else if(status == 0){
							 Toast.makeText(activity,"请先登录！",1000).show();
						}else{
							 Toast.makeText(activity,"删除失败！",1000).show();
						}
						
						// Runs whatever the status. Once nothing is left, the hint is shown and
						// the delete button, edit button and list are hidden.
						if(wdscList.size() == 0){
							hintIV.setVisibility(View.VISIBLE);
							deleteIV.setVisibility(View.INVISIBLE);
							bianjiTV.setVisibility(View.INVISIBLE);
							pullListView.setVisibility(View.INVISIBLE);
						}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Toast.makeText(activity,"删除失败！",1000).show();
				}
			});
			
			break;

		default:
			break;
		}
	}
	
	private void getData(int page){
		    RequestParams params = new RequestParams();
			params.put("page",page);
			AsyncHttpClientUtil.post(AppContext.mainApp, API.GET_WDSC, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {

						ArrayList<WDSC> list = JsonParse.parseJsonToWDSCList(responseString);
						
						// Pull-down empties the list before the new page is added.
						if(isFresh){
							wdscList.removeAll(wdscList);
						}
						wdscList.addAll(list);
						
						Log.d("---mallList.size-->",wdscList.size()+"");
						
						// The empty case means no saved items at all. An empty pull-up page added
						// to existing rows keeps the list visible.
						if(wdscList.size() == 0){
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
							pullListView.onRefreshComplete();
						}else{
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
							pullListView.onRefreshComplete();
						}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						// the pull ends; a failed pull-up takes back its page
						if(!isFresh){
							// Uses this request's own page number. A failed page 3 sets the field
							// back to 2, so the next pull-up asks for page 3 again.
							WDSCActivity.this.page = page - 1;
						}
						pullListView.onRefreshComplete();
				}
			});
		
	}

	//-----------------------------   ImageLoader框架配置初始化   --------------------------------------//
	
	public static void initImageLoader(Context context) {
	    // The same ImageLoader setup as the order screen: lower thread priority, one cached size
	    // per image in memory, MD5-named disk files, LIFO order and debug logs.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
        .build();
	    ImageLoader.getInstance().init(config);
	}
			
}
