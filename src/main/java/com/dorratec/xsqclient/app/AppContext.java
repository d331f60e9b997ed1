package com.dorratec.xsqclient.app;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.bean.Mall;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.ui.weight.prodialog.CustomProgressDialog;
import com.dorratec.xsqclient.util.PathUtil;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: login state and the data the screens share. login, autoLogin and logout
 * block until the server answers, so callers can read the result on the next line.
 */
public class AppContext extends Application {
	public static AppContext mainApp;
	public static Tencent mTencent;
	public static IWeiboShareAPI mWeiboShareAPI;

	// 幻灯片数量
	private int SLIDE_COUNT;
	// 是否已登录
	private boolean ISLOGIN;
	// 商城列表
	private ArrayList<Mall> mallList = new ArrayList<Mall>();
	private CustomProgressDialog progressDialog;

	@Override
	public void onCreate() {
		super.onCreate();
		mainApp = this;
		AppConfig.getAppConfig(this);
		// 网络请求共用的cookie
		AsyncHttpClientUtil.init(this);
		// 错误日志
		Thread.setDefaultUncaughtExceptionHandler(new AppExceptionTool(this));
		JPushInterface.init(this);
		PathUtil.init();
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
	}

	public AppConfig getAppConfig() {
		return AppConfig.getAppConfig(this);
	}

	public int getSLIDE_COUNT() {
		return SLIDE_COUNT;
	}

	public void setSLIDE_COUNT(int sLIDE_COUNT) {
		SLIDE_COUNT = sLIDE_COUNT;
	}

	public boolean getISLOGIN() {
		return ISLOGIN;
	}

	public void setISLOGIN(boolean iSLOGIN) {
		ISLOGIN = iSLOGIN;
	}

	public ArrayList<Mall> getMallList() {
		return mallList;
	}

	public void setMallList(ArrayList<Mall> mallList) {
		this.mallList = mallList;
	}

	/** 登录; ISLOGIN tells the result when it returns */
	public void login(String userName, String pwd, String url) {
		RequestParams params = new RequestParams();
		params.put("username", userName);
		params.put("password", pwd);
		loginSuccess(post(url, params), "");
	}

	/**
	 * Handles a login answer {"s":1,"r":{user}}: stores the user and sets ISLOGIN. Any other
	 * "s" clears ISLOGIN and shows the message in "r".
	 */
	public void loginSuccess(String json, String s2) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (Integer.parseInt(jsonObject.getString("s")) == 1) {
				setISLOGIN(true);
				User user = JsonParse.parseJson2User(json);
				user.setAvatar(user.getAvatar() + "?" + getTime());
				new XSUserService(this).saveObject(user);
			} else {
				setISLOGIN(false);
				Toast.makeText(this, jsonObject.getString("r"), 1000).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 自动登录 with the stored user; true when the server took it */
	public boolean autoLogin(Context context) {
		User user = new XSUserService(context).getObject();
		if (user == null) {
			return false;
		}
		RequestParams params = new RequestParams();
		params.put("username", user.getName());
		params.put("password", user.getPwd());
		String json = post(API.AUTO_LOGIN_HTTP, params);
		try {
			if (Integer.parseInt(new JSONObject(json).getString("s")) == 1) {
				loginSuccess(json, "");
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 退出登录: forgets the user and the session; true when the server answered s==1 */
	public boolean logout() {
		String json = post(API.LOGOUT_HTTP, null);
		setISLOGIN(false);
		new XSUserService(this).deleteObject();
		AsyncHttpClientUtil.clearCookies();
		try {
			return Integer.parseInt(new JSONObject(json).getString("s")) == 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// Blocking post on the shared session; "" when the request failed
	private String post(String url, RequestParams params) {
		final String[] result = { "" };
		AsyncHttpClientUtil.syncPost(this, url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				result[0] = responseString;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
			}
		});
		return result[0];
	}

	/** 头像地址后缀, so a changed avatar is fetched again */
	public String getTime() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(new Date());
	}

	public void showHttpProgress(Context context) {
		progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.show();
	}

	public void closeHttpProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
