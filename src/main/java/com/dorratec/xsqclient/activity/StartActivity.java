/*
 * Splash screen that logs in automatically with the stored credentials and then opens MainActivity
 * whatever the outcome. initGui prepares the MainActivity intent that initAction's HTTP callbacks
 * later start. A response with "s" equal to 1 marks the app logged in and saves the returned user.
 * Any other value marks it logged out. A network failure leaves the login flag untouched.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {

	/**
	 * Built in initGui and started from both HTTP callbacks, so initGui must run before
	 * initAction.
	 */
	private Intent intent;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_start;
	}

	@Override
	protected void initGui() {
		intent = new Intent(StartActivity.this, MainActivity.class);
	}

	@Override
	protected void initAction() {
		
		// Empty strings are posted when no user is stored, so the request is still sent.
		String userName = "";
		String pwd = "";
		User obj =  new XSUserService(StartActivity.this).getObject();
		if(obj!=null){
			userName = obj.getName();
			pwd = obj.getPwd();
		}
		RequestParams params = new RequestParams();
		params.put("username",userName);
		params.put("password", pwd);
		AsyncHttpClientUtil.post(AppContext.mainApp, API.AUTO_LOGIN_HTTP, params,new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					String s = jsonObject.getString("s");
					if (Integer.parseInt(s) == 1) {
						Log.d("--login-s--->", s);
						AppContext.mainApp.setISLOGIN(true);
						User user = JsonParse.parseJson2User(responseString);
						// Appends "?" and the current time to the avatar URL, so the stored URL
						// differs from one login to the next.
						user.setAvatar(user.getAvatar()+"?"+getTime());
						new XSUserService(StartActivity.this).saveObject(user);
					} else {
						Log.d("--login-s--->", s);
						AppContext.mainApp.setISLOGIN(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, after a rejected login and after a JSON parse error
				// alike.
				startActivity(intent);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				startActivity(intent);
			}
		});
	}

	/**
	 * Second-precision timestamp in the device's default time zone, used only as the avatar query
	 * suffix.
	 */
	public String getTime(){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(new Date());
	}
	
	@Override
	protected void initData() {
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
