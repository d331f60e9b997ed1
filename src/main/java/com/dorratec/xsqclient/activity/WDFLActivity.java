/*
 * Shows the user's orders in two tabs, each with its own list and adapter, inside a
 * pull-to-refresh list. Tab clicks and pull gestures set the shared URL, TAG, loadId and isFresh
 * fields and then call getOrderData. Its reply handler fills tbList or mallList and posts a what
 * code to the Handler, which closes the loading dialog and switches between the list and the
 * empty-content hint. initData uses the views and adapters built in initGui, so initGui must run
 * before it.
 */
package com.dorratec.xsqclient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.dorratec.xsqclient.adapter.WDFLTBAdapter;
import com.dorratec.xsqclient.adapter.WDFL_MALLAdapter;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.MALLOrder;
import com.dorratec.xsqclient.bean.TBOrder;
import com.dorratec.xsqclient.ui.weight.prodialog.CustomProgressDialog;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

import org.apache.http.Header;

public class WDFLActivity extends BaseActivity{

	private ImageButton topTBDD,topSCDD;
	private PullToRefreshListView pullListView;
	
	private CustomProgressDialog dialog;
	
	/**
	 * Rows for TAG 0, given to tbAdapter; mallList plays the same part for TAG 1, and each keeps
	 * its rows while the other tab is shown.
	 */
	private ArrayList<TBOrder> tbList = new ArrayList<TBOrder>();
	private ArrayList<MALLOrder> mallList = new ArrayList<MALLOrder>();
	
	private Handler handler;
	
	private DisplayImageOptions option;

	private WDFLTBAdapter tbAdapter;
	private WDFL_MALLAdapter mallAdapter;
	
	/**
	 * Endpoint of the current tab; getOrderData reads it at call time, so each tab switch sets it
	 * before requesting.
	 */
	private String URL;
	private int TAG;//标签，0：淘宝，1：商城
	/**
	 * Page number sent to the server. Pull-down and tab switches reset it to 1; pull-up adds 1
	 * before requesting, and takes it back if the request fails.
	 */
	private int loadId = 1;//页数
	/**
	 * True when the next reply should replace the list (pull-down or tab switch), false when it
	 * should append (pull-up). Only the reply handlers read it, so its value when the reply
	 * arrives is what counts.
	 */
	private boolean isFresh = false;
	
	private RelativeLayout noContentHintRL;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_wdfl;
	}

	@Override
	protected void initGui() {
		topTBDD = (ImageButton) findViewById(R.id.wdfl_top_tbdd_IB);
		topSCDD = (ImageButton) findViewById(R.id.wdfl_top_scdd_IB);
		noContentHintRL = (RelativeLayout) findViewById(R.id.wdfl_no_content_hint_RL);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.wdfl_pulltofresh_listview);
		// BOTH turns on pull-down and pull-up, which reach the two separate listener methods in
		// initAction.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		initImageLoader(this);

		// Empty or failed image URLs show the error drawable; images are cached on disk only and
		// decoded as RGB_565, two bytes per pixel instead of four.
		option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.item_loading_error)
				.showImageOnFail(R.drawable.item_loading_error)
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.build();
		
		tbAdapter = new WDFLTBAdapter(tbList,activity,option);
		mallAdapter = new WDFL_MALLAdapter(mallList,activity,option);
	}

	@Override
	protected void initAction() {
		
		// Receives the codes posted by onSuccess: 0 when the current list is empty, 1 when it has
		// rows. Both codes dismiss the dialog and null it, so the next page-1 request can open a
		// fresh one.
		handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
                switch (msg.what) {//根据标志位，判断当前的要进行的操作
                case 0:
                	if(dialog != null){
        				dialog.dismiss();
        				dialog = null;
        			}
                	
					pullListView.setVisibility(View.INVISIBLE);
					noContentHintRL.setVisibility(View.VISIBLE);
                	
                	break;
                	
                case 1:
                	if(dialog != null){
        				dialog.dismiss();
        				dialog = null;
        			}
                	
					pullListView.setVisibility(View.VISIBLE);
					noContentHintRL.setVisibility(View.INVISIBLE);
					
					// Only the current tab's adapter is attached to the list, so only that one is
					// notified.
					if(TAG == 0){
						tbAdapter.notifyDataSetChanged();
					}else{
						mallAdapter.notifyDataSetChanged();
					}
                	break;


                default:
                	
                	break;
                }
			}
		};
		
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				   // Restarts at page 1, and the reply replaces the whole list.
				   isFresh = true;
				   loadId = 1;
				getOrderData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			   // Appends the next page: after pages 1 and 2, loadId becomes 3 and page 3 is
			   // requested.
			   isFresh = false;
			   loadId += 1;
			   getOrderData(loadId);
			}
		});
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}

	@Override
	protected void initData() {
		// Opens on tab 0, page 1. The reply is handled later, after setAdapter below has run.
		topTBDD.setSelected(true);
		topSCDD.setSelected(false);
		URL = API.GET_TB_ORDER;
		TAG = 0;
		getOrderData(1);
		pullListView.setAdapter(tbAdapter);
	}

	/**
	 * Both tab cases reset loadId to 1 and request page 1 with isFresh true, so the reply replaces
	 * that tab's list instead of adding to it.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.wdfl_top_goback_IV:
			finish();
			break;
		case R.id.wdfl_top_tbdd_IB://展示淘宝订单详情
			topTBDD.setSelected(true);
			topSCDD.setSelected(false);
			URL = API.GET_TB_ORDER;
			TAG = 0;
			loadId = 1;
			getOrderData(1);
			// Set after the request is sent, but it is read only when the reply arrives, so that
			// reply still clears the list.
			isFresh = true;
			pullListView.setAdapter(tbAdapter);
			 tbAdapter.notifyDataSetChanged();
			break;
		case R.id.wdfl_top_scdd_IB://展示商城订单详情
			topTBDD.setSelected(false);
			topSCDD.setSelected(true);
			URL = API.GET_MALL_ORDER;
			TAG = 1;
			loadId = 1;
			getOrderData(1);
			isFresh = true;
			pullListView.setAdapter(mallAdapter);
			mallAdapter.notifyDataSetChanged();
			break;
		case R.id.wdfl_no_content_goLook_IV:
			// Opens CommonActivity with the extra titleName set to 1.
			Intent intent2 = new Intent(activity,CommonActivity.class);
			intent2.putExtra("titleName",1);
			startActivity(intent2);
			break;
		case R.id.wdfl_get30money:
			startActivity(new Intent(activity, YqhyActivity.class));
			break;
		default:
			break;
		}
	}
	
   /**
    * Posts the page number to the current URL. Only page 1 opens the blocking dialog, and only if
    * none is already open. A reply that comes after its tab was left is dropped.
    */
   private void getOrderData(final int page){
	
	  // Requests for pages above 1 show no dialog.
	  if(page == 1){
		  if(dialog == null){
			  dialog = CustomProgressDialog.createDialog(this);
			  dialog.setCancelable(false);
			  dialog.setMessage("努力加载...");
			  dialog.show();
		  }}

		RequestParams params = new RequestParams();
		params.put("page", page+"");
		// Records the tab at send time. For example, a request sent on tab 0 whose reply arrives
		// after a switch to tab 1 finds tag 0 != TAG 1 and changes nothing.
		final int tag = TAG;
		AsyncHttpClientUtil.post(AppContext.mainApp, URL, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if(tag != TAG){
							return;
						}
						if(TAG == 0){
					       ArrayList<TBOrder> list = JsonParse.parseJsonToTBOrderList(responseString);
							
							if(isFresh){
								// Removing the list from itself empties it.
								tbList.removeAll(tbList);
							}
							tbList.addAll(list);
							// The list must hear of the change before the next layout pass.
							tbAdapter.notifyDataSetChanged();
							
							Log.d("---mallList.size-->",tbList.size()+"");
							
							// An empty list after the merge means the tab has no rows at all, so
							// the hint is shown. An empty pull-up page added to a list that
							// already has rows still shows the list.
							if(tbList.size() == 0){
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
						}else{
							ArrayList<MALLOrder> list = JsonParse.parseJsonToMALLOrderList(responseString);
							
							if(isFresh){
								mallList.removeAll(mallList);
							}
							mallList.addAll(list);
							mallAdapter.notifyDataSetChanged();
							
							Log.d("---mallList.size-->",mallList.size()+"");
							
							if(mallList.size() == 0){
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
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Closes the page-1 dialog on failure as well, so the screen is not left
						// blocked.
						if(dialog != null){
							dialog.dismiss();
							dialog = null;
						}
						// The failed page is asked again by the next pull-up.
						if(!isFresh){
							loadId -= 1;
						}
						pullListView.onRefreshComplete();
						Toast.makeText(activity,"获取订单列表失败...",700).show();
					}
				});

	}
	
  //-----------------------------   ImageLoader框架配置初始化   --------------------------------------//
	
		public static void initImageLoader(Context context) {
		    // Sets up the process-wide ImageLoader: lower thread priority, one cached size per
		    // image in memory, MD5-named disk files, and the newest task first (LIFO), with debug
		    // logging.
		    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .denyCacheImageMultipleSizesInMemory()
	        .discCacheFileNameGenerator(new Md5FileNameGenerator())
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .writeDebugLogs()
	        .build();
		    ImageLoader.getInstance().init(config);
		}

		
	@Override
	protected void onPause() {
		// Closes any open dialog when the screen pauses; setting it to null lets the next page-1
		// request create a new one.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		super.onPause();
		}
}
