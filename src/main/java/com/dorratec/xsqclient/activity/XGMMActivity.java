/*
 * Changes the user's password. The save click reads the three fields and checks them in a fixed
 * order. If all checks pass, it posts the old, new and confirmed passwords to the password
 * endpoint. A reply with status 1 is parsed into a User and stored, an automatic login follows,
 * and the screen closes. Status 0 sends the user to the login screen, and any other status shows
 * the server's message.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XGMMActivity extends BaseActivity {
	private EditText old_passwordET;
	private EditText ddpwdET;
	private EditText pwd_confirmET;
	
	private String old_password = null;
	private String ddpwd = null;
	private String pwd_confirm = null;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_xgmm;
	}

	@Override
	protected void initGui() {
		old_passwordET=(EditText)findViewById(R.id.xgmm_1_ET);
		ddpwdET=(EditText)findViewById(R.id.xgmm_2_ET);
		pwd_confirmET=(EditText)findViewById(R.id.xgmm_3_ET);
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void initData() {
	}
	public void click(View v){
		switch (v.getId()) {
		case R.id.xgmm_top_goback_IV:
			this.finish();
			break;
		case R.id.xgmm_save_IV:
			old_password = old_passwordET.getText().toString();
			ddpwd = ddpwdET.getText().toString();
			pwd_confirm = pwd_confirmET.getText().toString();
			
			// The checks run in order and stop at the first failure, so only one toast shows. An
			// old password of "12345" fails the length check before the new password is looked at.
			boolean isCommit = true;
			if (old_password.length() == 0) {
				Toast.makeText(activity, "请输入当前密码", 700).show();
				isCommit = false;
			}else if (old_password.length() < 6) {
				Toast.makeText(activity, "密码不少于六位", 700).show();
				isCommit = false;
			}else if (ddpwd.length() == 0) {
				Toast.makeText(activity, "请输入新密码", 700).show();
				isCommit = false;
			}else if (ddpwd.length() < 6) {
				Toast.makeText(activity, "密码不少于六位", 700).show();
				isCommit = false;
			}else if (pwd_confirm.length() == 0) {
				Toast.makeText(activity, "请确认密码", 700).show();
				isCommit = false;
			}else if (!ddpwd.equals(pwd_confirm)) {
				Toast.makeText(activity, "密码不一致", 700).show();
				isCommit = false;
			}
			
			
			if (isCommit) {
				RequestParams requestParams = new RequestParams();
				requestParams.put("old_password", old_password);
				requestParams.put("ddpwd", ddpwd);
				requestParams.put("pwd_confirm", pwd_confirm);
				AsyncHttpClientUtil.post(AppContext.mainApp, API.PASSWORD, requestParams, new TextHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.d("--pwd-->", responseString);
						try {
							JSONObject object = new JSONObject(responseString);
							String s = object.getString("s");
							
							// The status arrives as a string and is parsed to an int for each
							// comparison.
							if (Integer.parseInt(s) == 1) {
								Log.d("--login-s--->", s);
								
								// On success the reply body itself holds the user data, which
								// replaces the stored user before autoLogin runs.
								User user=JsonParse.parseJson2User(responseString);
								XSUserService userService=new XSUserService(XGMMActivity.this);
								userService.saveObject(user);
								AppContext.mainApp.autoLogin(activity);
								
								Toast.makeText(XGMMActivity.this, "修改成功", 1000).show();
								XGMMActivity.this.finish();
							}else if(Integer.parseInt(s) == 0){
								Toast.makeText(XGMMActivity.this, "请先登录！", 1000).show();
								startActivity(new Intent(XGMMActivity.this, LoginActivity.class));
								XGMMActivity.this.finish();
							}else{
								Log.d("--login-s--->", s);
								String result = new JSONObject(responseString).getString("r");
								Toast.makeText(XGMMActivity.this, result, 1000).show();
							}
						} catch (JSONException e) {
							// A reply that cannot be parsed gets the same toast as a network
							// failure.
							e.printStackTrace();
							Toast.makeText(XGMMActivity.this, "网络链接失败", 1000).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(XGMMActivity.this, "网络链接失败", 1000).show();
					}
				});
			}
			break;
		default:
			break;
		}
	}
}
