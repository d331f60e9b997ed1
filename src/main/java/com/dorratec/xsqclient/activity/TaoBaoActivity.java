/*
 * Web view that walks the user through Taobao's OAuth page, either to log in (tagged with the
 * referrer) or, when the "action" extra is "bangding", to bind the stored account's code_uid. The
 * page reached after the redirect calls back into the Java bridge registered as androidObj.
 * onPageStarted records each loading URL in page, and both bridge methods do nothing unless that
 * URL starts with SERVER_PAGE. login re-sends the returned credentials to the auto-login endpoint
 * and saves the user only once that request succeeds. tieup returns the bind status to the caller
 * with result code 111.
 */
package com.dorratec.xsqclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.util.RefererUtil;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝登录界面
 * 
 */
public class TaoBaoActivity extends BaseActivity {

	private WebView webView;
	/**
	 * "bangding" selects the binding URL, and any other non-null value selects the login URL. When
	 * the extra is absent, URL stays null.
	 */
	private String action;
	private String URL;
	/**
	 * Read from the stored user and placed inside the percent-encoded redirect value.
	 */
	private String code_uid;
	/** The page Taobao's sign-in redirects to; only it may call the bridge. */
	private static final String SERVER_PAGE = "https://coupon-app.example/plugin/phone_app/api.php?";
	/**
	 * Volatile because onPageStarted writes it on the UI thread while the bridge methods read it
	 * on the WebView's JavaScript thread.
	 */
	private volatile String page = "";

	@Override
	protected int getContentLayout() {
		return R.layout.activity_taobao_login;
	}

	@Override
	protected void initGui() {
		webView = (WebView) findViewById(R.id.taobao_Login_wv);
		action = getIntent().getStringExtra("action");
		if (action != null) {
			if (action.equals("bangding")) {
				code_uid = new XSUserService(activity).getObject().getCode_uid();
				URL = "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_TAOBAO_CLIENT_ID&redirect_uri=https%3A%2F%2Fcoupon-app.example%2Fplugin%2Fphone_app%2Fapi.php%3Fm%3Dweb_tieup_tb%26a%3Dtb%26code_uid%3D"+code_uid+"&view=wap";
			} else {
				URL = "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_TAOBAO_CLIENT_ID&redirect_uri=https%3A%2F%2Fcoupon-app.example%2Fplugin%2Fphone_app%2Fapi.php%3Fm%3Dweb_login%26a%3Dtb%26tjr%3D"+RefererUtil.getReferer(this)+"&view=wap";
			}
		}
		
	}

	@Override
	protected void initAction() {

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initData() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Updated at each page start, including redirects, so the bridge check always sees
				// the most recent page.
				page = url;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		Log.d("taobaourl-->", URL);
		webView.loadUrl(URL);
		webView.addJavascriptInterface(new TaoBaoLogin(), "androidObj");
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.taobao_back_TV:
			this.finish();
			break;
		}
	}

	private final class TaoBaoLogin {
		/** 登录 */
		@JavascriptInterface
		public void login(String json) {
			// Prefix check: calls made while any other page is loaded are dropped silently.
			if (!page.startsWith(SERVER_PAGE)) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(json);
				String s = jsonObject.getString("s");
				if (Integer.parseInt(s) == 1) {
					Log.d("--login-s--->", s);
					AppContext.mainApp.setISLOGIN(true);
					User user = JsonParse.parseJson2User(json);
					user.setAvatar(user.getAvatar() + "?"+AppContext.mainApp.getTime());

					RequestParams params = new RequestParams();
					params.put("username", user.getName());
					params.put("password", user.getPwd());
					// The user built from the bridge JSON is saved, and MainActivity opened, only
					// when this second request succeeds. Its response body is not inspected.
					AsyncHttpClientUtil.post(AppContext.mainApp,API.AUTO_LOGIN_HTTP, params,new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,String responseString) {
							new XSUserService(activity).saveObject(user);
							startActivity(new Intent(activity,MainActivity.class));
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
							// Undoes the logged-in flag set just above.
							AppContext.mainApp.setISLOGIN(false);
							Toast.makeText(activity, "网络连接异常，请重试！", 1000).show();
						}
					});
				} else {
					Log.d("--login-s--->", s);
					AppContext.mainApp.setISLOGIN(false);
					// On a rejected login the raw JSON from the page is shown as the toast text.
					Toast.makeText(activity,
							json, 1000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/** 绑定淘宝账号 */
		@JavascriptInterface
		public void tieup(String json){
			if (!page.startsWith(SERVER_PAGE)) {
				return;
			}
			// "1", "0" and "-1" are copied into tbStatus. Any other value leaves the extra absent
			// but still returns result 111 and closes. A JSON parse error leaves the screen open.
			Intent intent = new Intent();
			try {
				JSONObject  jsonObject = new JSONObject(json);
				String s = jsonObject.getString("s");
				if (s.equals("1")) {
					intent.putExtra("tbStatus", "1");
				} else if (s.equals("0")) {
					intent.putExtra("tbStatus", "0");
				} else if (s.equals("-1")) {
					intent.putExtra("tbStatus", "-1");
				}
				setResult(111, intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
