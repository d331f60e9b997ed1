/*
 * Collects a "ddpwd" password and its confirmation, checks them locally, and posts both to
 * API.PASSWORD. On a success status it parses a User from the reply, saves it through
 * XSUserService and calls autoLogin before closing. A "not logged in" status sends the user to
 * LoginActivity instead.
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

public class SZMMActivity extends BaseActivity {

	private EditText ddpwdET;
	private EditText pwd_confirmET;
	
	private String ddpwd = null;
	private String pwd_confirm = null;
	
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_szmm;
	}

	@Override
	protected void initGui() {
		ddpwdET=(EditText) findViewById(R.id.szmm_1_ET);
		pwd_confirmET=(EditText) findViewById(R.id.szmm_2_ET);
		
		
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void initData() {

	}

	public void click(View view){
		switch (view.getId()) {
		case R.id.szmm_top_goback_IV:
			finish();
			break;
		case R.id.szmm_commit_IV:
			ddpwd=ddpwdET.getText().toString();
			pwd_confirm=pwd_confirmET.getText().toString();
			boolean flag=true;
			
			// The else-if chain stops at the first failed rule: empty, under 6, empty
			// confirmation, then mismatch; for example "12345" shows only the length toast.
			if (ddpwd.length()==0) {
				Toast.makeText(activity, "请输入密码", 700).show();
				flag=false;
			}else if(ddpwd.length()<6) {
				Toast.makeText(activity, "密码不少于六位", 700).show();
				flag=false;
			}else if (pwd_confirm.length()==0) {
				Toast.makeText(activity, "请确认密码", 700).show();
				flag=false;
			}else if (!ddpwd.equals(pwd_confirm)) {
				Toast.makeText(activity, "密码不一致", 700).show();
				flag=false;
			}
			
			if (flag) {
				RequestParams requestParams=new RequestParams();
				requestParams.put("ddpwd", ddpwd);
				requestParams.put("pwd_confirm", pwd_confirm);
				AsyncHttpClientUtil.post(AppContext.mainApp,
						API.PASSWORD, requestParams, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.d("--pwd-->", responseString);
						try {
							String s=new JSONObject(responseString).getString("s");
							// Status 1: the whole reply is parsed into a User and stored locally
							// before autoLogin, so the refreshed session uses the saved record.
							if (Integer.parseInt(s)==1) {
								Log.d("--login-s--->", s);
								User user=JsonParse.parseJson2User(responseString);
								XSUserService xsUserService=new XSUserService(SZMMActivity.this);
								xsUserService.saveObject(user);
								AppContext.mainApp.autoLogin(activity);
								Toast.makeText(SZMMActivity.this, "修改成功", 1000).show();
								finish();
							} else if (Integer.parseInt(s)==0) {
								Toast.makeText(SZMMActivity.this, "请先登录！", 1000).show();
								startActivity(new Intent(SZMMActivity.this,LoginActivity.class));
								SZMMActivity.this.finish();
							} else {
								Log.d("--login-s--->", s);
								String result=new JSONObject(responseString).getString("r");
								Toast.makeText(SZMMActivity.this, result, 1000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SZMMActivity.this, "网络链接失败", 1000).show();
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.makeText(SZMMActivity.this, "网络链接失败", 1000).show();
					}
				});
			}
			break;

		default:
			break;
		}
	}
}
