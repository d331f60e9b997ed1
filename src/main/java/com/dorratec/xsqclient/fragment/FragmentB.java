/*
 * Shows a grid of shopping malls with a search box above it. initData takes the mall list from the
 * app-wide cache in AppContext or, when that cache is empty, fetches it with GetMallTask behind a
 * progress dialog. The task fills the same mallList the adapter displays and then refreshes the
 * grid. A non-empty search posts the query and opens the returned page, while tapping a grid cell
 * posts the mall id and routes on the reply's "s" status to a toast, the login screen or a web
 * page. initData relies on gridView and the display options that initView assigns.
 */
package com.dorratec.xsqclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dorratec.xsqclient.activity.LoginActivity;
import com.dorratec.xsqclient.activity.SearchWebActivity;
import com.dorratec.xsqclient.activity.TeachActivity;
import com.dorratec.xsqclient.activity.WebActivity;
import com.dorratec.xsqclient.adapter.FragmentBMallAdapter;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.Mall;
import com.dorratec.xsqclient.ui.weight.prodialog.CustomProgressDialog;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;
import com.dorratec.xsqclient.util.net.HttpUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentB extends BaseFragment {

	/**
	 * Host activity, captured in initView and used as the Context for dialogs, intents, toasts and
	 * the adapter.
	 */
	private Context mActivity;

	private EditText topSearchET;
	private ImageView topSearchBtnIV;
	private TextView topJnfBtnTV;
	
	private FragmentBMallAdapter adapter;
	
	private DisplayImageOptions option;
    private CustomProgressDialog progressDialog;
	
	private GridView gridView;
	
	/**
	 * Backing list handed to the adapter; it is changed in place (cleared and refilled, or
	 * appended to), so the adapter keeps the same instance and only needs notifyDataSetChanged.
	 */
	public ArrayList<Mall> mallList = new ArrayList<Mall>();
	
	/**
	 * Last search text; search() overwrites it on each call and then shortens it for the result
	 * page title.
	 */
	private String key;
	/**
	 * Title and id of the last tapped mall, stored before the detail request so its callback can
	 * put them into the WebActivity intent.
	 */
	private String title;
	private String id;
	
	public FragmentB() {}

	/**
	 * Configures the process-wide ImageLoader singleton: loader threads run below normal priority,
	 * memory keeps one cached size per image, disk files are named by MD5, and LIFO order makes
	 * the most recently requested images load first.
	 */
	public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        ImageLoader.getInstance().init(config);
    }
	
	@Override
	public int getMainLayout() {
		return R.layout.fragment_b;
	}
	
	@Override
	protected void initView() {
		super.initView();
		mActivity = getActivity();
		
		topSearchET = (EditText)contentView.findViewById(R.id.b_editText_ET);
		topSearchBtnIV = (ImageView)contentView.findViewById(R.id.b_searchBtn_IV);
		topJnfBtnTV = (TextView)contentView.findViewById(R.id.b_top_zmf_TV);
		
		gridView = (GridView)contentView.findViewById(R.id.b_gridView);
		
		initImageLoader(mActivity);
		// Images are cached on disk only, not in memory, and decoded as RGB_565, which uses half
		// the bytes per pixel of ARGB_8888; an empty or failed URI shows the default icon.
		option = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.b_default_icon)
			.showImageOnFail(R.drawable.b_default_icon)
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	}


	@Override
	protected void initData() {
		super.initData();
		
		// An empty shared cache means no earlier fetch filled it, so the list is loaded from the
		// network; otherwise the cache is copied into mallList and no request is made.
		if(AppContext.mainApp.getMallList().size() == 0){
			// The null check keeps a second dialog from being created while one is still showing;
			// onPause and onPostExecute set the field back to null.
			if (progressDialog == null) {
	            progressDialog = CustomProgressDialog.createDialog(mActivity);
		        progressDialog.setCancelable(false);
		        progressDialog.setMessage("努力加载...");
		        progressDialog.show();
	        }
			
			GetMallTask task = new GetMallTask();
			task.execute(API.MALL);
		}else{
			mallList.clear();
			mallList.addAll(AppContext.mainApp.getMallList());
		}
		
		
		// The adapter is created at once, even while the task is still running, so onPostExecute
		// only has to add rows and notify it.
		adapter = new FragmentBMallAdapter(mallList, mActivity, option);
		gridView.setAdapter(adapter);
		
	}
	
	@Override
	protected void initAction() {
		super.initAction();
		
		topSearchBtnIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search();
			}
		});
		
		topSearchET.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the box clears any previous query before the user types a new one.
				topSearchET.setText("");
			}
		});
		
		topSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is consumed; returning false leaves other
				// actions to their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// The grid position indexes mallList directly, which matches the displayed row
				// because the adapter shares that list.
				title = mallList.get(position).getTitle();
				FragmentB.this.id = mallList.get(position).getId();
				
				RequestParams params = new RequestParams();
				params.put("id", mallList.get(position).getId());
				AsyncHttpClientUtil.post(AppContext.mainApp, API.MALL_DETAIL, params, new TextHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						Log.d("---show-->",response);

						String status = null;
						String result = null;
						try {
							status = new JSONObject(response).getString("s");
							result = new JSONObject(response).getString("r");
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}

						// "s" selects the outcome: -1 means the mall does not exist, 0 means the
						// user must log in, and 1 means "r" holds the URL to open with the stored
						// title and id; other values do nothing. A reply missing either key is
						// logged and ignored.
						switch (Integer.parseInt(status)) {
						case -1:
							Toast.makeText(activity, "抱歉，该商城不存在!", 1000)
									.show();
							break;
						case 0:
							Toast.makeText(activity, "请先登录！", 1000).show();
							Intent intent0 = new Intent(activity,
									LoginActivity.class);
							startActivity(intent0);
							break;
						case 1:
							Intent intent1 = new Intent(activity,
									WebActivity.class);
							intent1.putExtra("URL", result);
							intent1.putExtra("TITLE", title);
							intent1.putExtra("ID", FragmentB.this.id);
							startActivity(intent1);
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						Toast.makeText(activity, "网络链接失败！", 1000).show();
					}
				});
			}
		});
		
		topJnfBtnTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,TeachActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	private void search(){
		key = topSearchET.getText().toString();
		
		// An empty query sends no request.
		if (!key.equals("")) {
			RequestParams params = new RequestParams();
			params.put("q", key);
			Log.d("---search---->",key);
			AsyncHttpClientUtil.post(AppContext.mainApp, API.SEARCH_ALL,
					params, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							Log.d("---post---->", "failure");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							Log.d("---post---->", "Success");

							try {
								String status = new JSONObject(response)
										.getString("s");
								Log.d("---status---->", status);

								// Status 0 means not logged in: it tries an automatic login under
								// a progress indicator and, on success, calls search() again,
								// which re-reads the text box and so retries the same query.
								if (Integer.parseInt(status) == 0) {
									AppContext.mainApp
											.showHttpProgress(mActivity);
									if (AppContext.mainApp.autoLogin(mActivity)) {
										search();
									}
									AppContext.mainApp.closeHttpProgress();
								} else if (Integer.parseInt(status) == 1) {
									status = new JSONObject(response)
											.getString("r");

									Intent mIntent = new Intent(mActivity,
											SearchWebActivity.class);
									mIntent.putExtra("URL", status);
									if (key.length() > 7) {
										if (key.contains("http://")) {
											key = key.replace("http://", "");
										}
										if (key.length() > 7) {
											key = key.substring(0, 7) + "...";
										}
									}
									mIntent.putExtra("TITLE", "搜索--" + key);
									mActivity.startActivity(mIntent);
								} else if (Integer.parseInt(status) == -1) {

									// Status -1: "r" carries a message, which is shown as a toast.
									status = new JSONObject(response)
											.getString("r");
									Toast.makeText(activity, status, 1000)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	@Override
	public void onPause() {
		// Dismissing here keeps the dialog from outliving the visible fragment; nulling it lets
		// initData build a new one and makes onPostExecute skip the dismissal.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		super.onPause();
	}

	/**
	 * 异步请求商城任务
	 *
	 */
	class GetMallTask extends AsyncTask<String, Void, ArrayList<Mall>> {

		/**
		 * Set on the background thread in doInBackground and read in onPostExecute, which runs
		 * after doInBackground has finished.
		 */
		boolean isSearch = false;

		@Override
		protected ArrayList<Mall> doInBackground(String... params) {
			String json = "";
			// the argument is "url" or "url,search"
			String[] s = params[0].split(",");
			if (s.length == 1) {
				json = HttpUtil.httpGet(s[0], null, false, AppContext.mainApp);
				Log.d("--search--->", json);
			} else if (s[1].equals("search")) {
				isSearch = true;
				json = HttpUtil.httpGet(s[0], null, false, AppContext.mainApp);
				Log.d("--search--->", json);
			}

			return JsonParse.parseJsonToMallList(json);
		}

		@Override
		protected void onPostExecute(ArrayList<Mall> result) {
			super.onPostExecute(result);
			
			if (progressDialog != null) {
	            progressDialog.dismiss();
	            progressDialog = null;
	        }
				// Search results replace the current rows; an empty search result keeps the rows
				// and shows a toast instead.
				if (isSearch) {
					if (result.size() != 0) {
						mallList.clear();
						mallList.addAll(result);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mActivity, "抱歉，没有相关数据！", 1000).show();
					}
				} else {
					// The initial load stores the result as the app-wide cache, so later initData
					// calls skip the network, and appends it to mallList without clearing the list
					// first.
					if (result.size() != 0) {
						AppContext.mainApp.setMallList(result);
						mallList.addAll(AppContext.mainApp.getMallList());
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(mActivity, "抱歉，商城列表加载失败！", 1000).show();
					}
				}
		}
	}
}
