/*
 * Runs the app's main screen: four bottom tabs, each swapping its own fragment into one container,
 * plus a one-time or server-driven popup, avatar upload and share callbacks. onCreate relies on
 * initGui having already set the views, the app context and the image options, because it reads
 * popupRL and appContext right away. The slide task started in initData stores the slide list in
 * the app config before it checks the first tab. That check fires onCheckedChanged, which shows
 * fragment A. Crash reporting or the version check runs once per creation, and the analytics and
 * push SDKs are paired in onResume and onPause.
 */
package com.dorratec.xsqclient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.APPVersionManager;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.app.AppExceptionTool;
import com.dorratec.xsqclient.app.AppManager;
import com.dorratec.xsqclient.bean.AD;
import com.dorratec.xsqclient.bean.Slide;
import com.dorratec.xsqclient.bean.TaskActivity;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.fragment.FragmentA;
import com.dorratec.xsqclient.fragment.FragmentB;
import com.dorratec.xsqclient.fragment.FragmentC;
import com.dorratec.xsqclient.fragment.FragmentD;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;
import com.dorratec.xsqclient.util.net.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用主界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,IWeiboHandler.Response {
	/**
	 * Its checked id picks the fragment to show; it stays -1 until a tab is checked, which the
	 * slide task relies on.
	 */
	private RadioGroup bottomGroup;
	private FragmentA fragmentA;
	private FragmentB fragmentB;
	private FragmentC fragmentC;
	private FragmentD fragmentD;
	private FragmentManager fragmentManager;
	private RadioButton RB1, RB2, RB3, RB4;
	private RelativeLayout popupRL;
	private ImageView popupImg;
	private AppContext appContext;
	private DisplayImageOptions option;
	private Handler handler;
	
	private XSUserService xsUserService;
	 /**
	  * Reused on each slide load and cleared first, so repeated loads replace the stored slides
	  * instead of adding to them.
	  */
	 private ArrayList<TaskActivity> list = new ArrayList<TaskActivity>();
	/**
	 * Stays null on first launch or when the ad request fails, which sends a popup click to
	 * NewTaskActivity instead of a web page.
	 */
	private AD ad = null;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only message code 100 is handled; it is the success signal for the error-log upload and
		// shows a toast.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					Toast.makeText(activity, "上传错误日志成功！", 700).show();
				}
			}

		};
		// A pending crash report is posted and the version check is skipped for this launch; with
		// no report, the version check runs instead.
		if (AppExceptionTool.check()) {
			AppExceptionTool.postReport(this, handler);
		}else{
			new APPVersionManager(activity).checkVersion(true);
		}
		
		
		xsUserService = new XSUserService(this);
		
		// The FIRST flag is cleared at once, so the bundled popup image appears on the very first
		// launch only. Later launches ask the server for an ad.
		SharedPreferences setting = getSharedPreferences("xsquan_popup",Context.MODE_PRIVATE);
		Boolean user_first = setting.getBoolean("FIRST", true);
		if (user_first) {//第一次
			Log.d("--popup--->", "first");
	        setting.edit().putBoolean("FIRST", false).commit();
			Log.d("--popup--->", "popup");
			popupRL.setVisibility(View.VISIBLE);
			popupImg.setBackgroundResource(R.drawable.main_popup_img);
		}else{
			AsyncHttpClientUtil.post(appContext, API.MAIN_AD, null,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							int s = 0;
							try {
								JSONObject jsonObj = new JSONObject(responseString);
								String str = jsonObj.getString("s");
								s = Integer.parseInt(str);
								
								// The ad popup only opens when "s" parses to 1; any other value or
								// a JSON error leaves the popup hidden.
								if (s == 1) {
									ad = JsonParse.parseJson2AD(responseString);
									popupRL.setVisibility(View.VISIBLE);
									ImageLoader.getInstance().displayImage(ad.getImg(), popupImg,option);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {}
					});
		}
		
		
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_main;
	}

	@Override
	protected void initGui() {
		// Runs before onCreate's body uses popupRL and appContext, so these lookups must stay
		// here.
		appContext = (AppContext) getApplicationContext();
		bottomGroup = (RadioGroup) findViewById(R.id.main_bottom_radioGroup);
		RB1 = (RadioButton) findViewById(R.id.main_RB1_yh);
		RB2 = (RadioButton) findViewById(R.id.main_RB2_fl);
		RB3 = (RadioButton) findViewById(R.id.main_RB3_fx);
		RB4 = (RadioButton) findViewById(R.id.main_RB4_wo);
		popupRL = (RelativeLayout) findViewById(R.id.main_popup_window);
		popupImg = (ImageView) popupRL.findViewById(R.id.main_popup_IV);
		fragmentA = new FragmentA();
		fragmentB = new FragmentB();
		fragmentC = new FragmentC();
		fragmentD = new FragmentD();
		initImageLoader(this);
		// Loading, empty-address and failed images all show the bundled ad picture. Images are
		// cached on disk only, and RGB_565 uses two bytes per pixel instead of four.
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.main_ad)
				.showImageForEmptyUri(R.drawable.main_ad)
				.showImageOnFail(R.drawable.main_ad).cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build(); // 构建完成
	}

	/**
	 * Configures the process-wide ImageLoader singleton: lower thread priority, one cached size
	 * per image in memory, MD5-named disk files, and LIFO order so the most recent requests load
	 * first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	@Override
	protected void initAction() {
		bottomGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * No tab is checked here, because fragment A needs the slide list that this task stores.
	 */
	@Override
	protected void initData() {
		//获取幻灯
		new getSlideTask().execute(API.GET_SLIDE);
		
	}
	
	/**
	 * Both popup targets hide the popup and drop the references to its views.
	 */
	public void click(View view){
		switch (view.getId()) {
		case R.id.main_popup_close_IV://关闭popupwindow
			popupRL.setVisibility(View.GONE);
			popupRL = null;
			popupImg = null;
			break;
		case R.id.main_popup_IV://点击跳转
			popupRL.setVisibility(View.GONE);
			popupRL = null;
			popupImg = null;
			// An ad opens its page with its own URL and title; a null ad, as on first launch,
			// opens the beginner tasks.
			if (ad != null) {
				//跳转页面显示网页
				Intent intent = new Intent(MainActivity.this,ShowCommodityActivity.class);
				intent.putExtra("URL", ad.getUrl());//网页地址
				intent.putExtra("TITLE", ad.getTitle());//标题
				startActivity(intent);
			}else{
				startActivity(new Intent(MainActivity.this,NewTaskActivity.class));
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 切换Fragment的方法
	 * 
	 * @param fragment
	 * @param backStackFlag
	 *            是否加入回退栈
	 */
	public void changeFragment(Fragment fragment, boolean backStackFlag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Replace removes whatever fragment is in main_contain, so only one tab's fragment is
		// attached at a time.
		ft.replace(R.id.main_contain, fragment);
		if (backStackFlag) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab passes false, so switching tabs adds nothing to the back stack.
		switch (checkedId) {
		case R.id.main_RB1_yh:
			changeFragment(fragmentA,false);
			break;
		case R.id.main_RB2_fl:
			changeFragment(fragmentB,false);
			break;
		case R.id.main_RB3_fx:
			changeFragment(fragmentC,false);
			break;
		case R.id.main_RB4_wo:
			changeFragment(fragmentD,false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never closes the activity directly; only "是" exits through
		// AppManager, and "否" just closes the dialog.
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("您要退出应用？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppManager.getAppManager().AppExit(MainActivity.this);
					}
				})
				.setNeutralButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		String file = null;
		// The choice goes by resultCode, not requestCode, and 8 and 9 are handled the same way.
		// Both read the image path from the "file" extra.
		switch (resultCode) {
		case 8:
			Log.d("---->8", "8");
			if(data!=null){
				file = data.getStringExtra("file");
				Log.d("---->file", "" + file);
			}
			// A missing intent leaves file null; a null result from convertToBitmap skips the
			// upload below.
			bitmap=convertToBitmap(file,200,200);
			break;
		case 9:
			Log.d("---->9", "9");
			if(data!=null){
				file = data.getStringExtra("file");
				Log.d("---->file", "" + file);
			}
			bitmap=convertToBitmap(file,200,200);
			break;
		default:
			break;
		}
		if (bitmap != null) {
			RequestParams params = new RequestParams();
			// The image goes up as a Base64 PNG string in the "upload_file" field.
			params.put("upload_file", convertIconToString(bitmap));
			Log.d("-----path------>", convertIconToString(bitmap));
			AsyncHttpClientUtil.post(AppContext.mainApp,API.SET_IMG_URL, params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(MainActivity.this, "上传头像失败！", 1000).show();
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {

							 String url = null;
							try {
								// The server returns the new avatar URL in "r" when "s" is 1. It is
								// written to the locally stored user and shown at once in fragment
								// D's avatar view; any other answer keeps the old avatar.
								JSONObject json = new JSONObject(responseString);
								if (json.getInt("s") == 1) {
									url = json.getString("r");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (url == null) {
								Toast.makeText(MainActivity.this, "上传头像失败！", 1000).show();
								return;
							}
							// Only after the server confirms is the stored user rewritten, so a
							// failed upload leaves the saved avatar unchanged.
							User user = xsUserService.getObject();
							user.setAvatar(url);
							xsUserService.saveObject(user);
							ImageLoader.getInstance().displayImage(url, fragmentD.user_Img,fragmentD.option);// 显示头像
						}
					});
		}
	}
	
	 /**
     * Convert Icon to String
     * 
     * @param bitmap
     * @return
     */
    public static String convertIconToString(Bitmap bitmap) {
		String result;
		// A null bitmap gives an empty string, not null.
		if (bitmap == null) {
			result = "";
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line
			// breaks into long output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] appicon = baos.toByteArray();// 转为byte数组
			result = Base64.encodeToString(appicon, Base64.DEFAULT);
		}
		return result;
	}
    
    
    /**
	 * 图片压缩处理(得到缩略图)
	 * @param path:图片的路径
	 * @param w:缩略图要达到的宽度
	 * @param h:缩略图要达到的高度
	 * @return Bitmap 得到缩略图
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {
		// Decodes the file twice. The first pass reads only its size, and the second decodes a
		// subsampled copy to limit memory.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 设置为ture只获取图片大小
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// 返回为空
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		// If the image fits within w by h, both factors stay 0.
		if (width > w || height > h) {
			// 缩放
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		// The larger factor wins and is cut to an int. For example, 800x600 with w=h=200 gives
		// factors 4 and 3, so inSampleSize 4 decodes it at 200x150. A factor of 0 or 1 decodes at
		// full size.
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int)scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
		// The result is always exactly w by h and the aspect ratio is not kept, so 250x200 becomes
		// 200x200. A missing or undecodable file gives null.
		Bitmap decoded = weak.get();
		return decoded == null ? null : Bitmap.createScaledBitmap(decoded, w, h, true);
	}

	 /**
     * 微博Response
     * 
     * @see {@link IWeiboHandler.Response#onResponse}
     */
	@Override
	public void onResponse(BaseResponse baseResp) {

		// Only errCode 0 tells the server about the share, through ONCE_MORE with no parameters,
		// and its reply is ignored. Codes 1 and 2 just show a toast.
		switch (baseResp.errCode) {
		case 0://分享成功
			AsyncHttpClientUtil.post(AppContext.mainApp,API.ONCE_MORE, null,
					 new TextHttpResponseHandler() {
						 @Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}
					 });
			break;
		case 1://取消
			Toast.makeText(activity, "取消分享", 1000).show();
			break;
		case 2://失败
			Toast.makeText(activity, "分享失败", 1000).show();
			break;
		default:
			break;
		}
	}
	 
	 @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The share result comes back as a new intent; the share API reads it and calls onResponse
		// on this activity.
		AppContext.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	 /** onResume */
	@Override
	protected void onResume() {
		super.onResume();
		// Each SDK's onResume here is matched by its onPause below.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	/** onPause */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
	
	/**
	 * 获取幻灯活动
	 * 
	 */
	class getSlideTask extends AsyncTask<String, Void, ArrayList<Slide>> {

		@Override
		protected ArrayList<Slide> doInBackground(String... params) {
			// Runs the blocking HTTP GET off the main thread; the first argument is the slide API
			// address passed to execute.
			String json = HttpUtil.httpGet(params[0], null, false,
					AppContext.mainApp);
			return JsonParse.parseJsonToSlideList(json);
		}

		@Override
		protected void onPostExecute(ArrayList<Slide> result) {
			super.onPostExecute(result);
	
			// Each Slide becomes a TaskActivity with its url, image and id, in the same order.
			list.clear();
			Log.d("---slide.count-->", ""+result.size());
			for (int i = 0; i < result.size(); i++) {
				list.add(new TaskActivity(result.get(i).getUrl(),result.get(i).getImg(),result.get(i).getId()));
			}
			// Saved under "taskActivity" before the tab check below, so fragment A finds the list
			// when it is first shown.
			appContext.getAppConfig().setObject("taskActivity", list);
			// fragment A builds its slides from the stored list, so it is shown (checking RB1
			// fires onCheckedChanged) once the list is stored, unless a tab was chosen meanwhile
			if (bottomGroup.getCheckedRadioButtonId() == -1) {
				RB1.setChecked(true);
			}
		}
	}
}
