/*
 * Lets the user set a new password with a confirmation and an emailed code, then posts them to the
 * reset-password API. Two text watchers give early feedback while the user types. The click
 * handler runs the full checks in a fixed order before sending anything. On a success reply, the
 * success callback closes this screen and the ForgetActivity screen through AppManager, using the
 * static instance references each screen keeps.
 */
package com.dorratec.xsqclient.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.app.AppManager;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

	/**
	 * Set in initGui so the asynchronous success callback can pass this instance to
	 * AppManager.finishActivity; it stays pointing at the last created instance.
	 */
	public static ResetPasswordActivity resetPasswordActivity;
	
	private String newPwd;
	private String againPwd;
	private String emailCode;
	
	private EditText newPwd_ET;
	private EditText againPwd_ET;
	private EditText emailCode_ET;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_resetpssword;
	}

	@Override
	protected void initGui() {
		resetPasswordActivity=this;
		
		newPwd_ET=(EditText) findViewById(R.id.resetPwd_newPwd_ET);
		againPwd_ET=(EditText) findViewById(R.id.resetPwd_againPwd_ET);
		emailCode_ET=(EditText) findViewById(R.id.resetPwd_emailCode_ET);
	}

	@Override
	protected void initAction() {
		// Fires on every keystroke in the confirmation field: if the new password is then under 6
		// characters, a toast is shown and the new-password field is cleared, so the user must
		// re-enter it before confirming.
		againPwd_ET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newPwd=newPwd_ET.getText().toString();
				if (newPwd.length()<6) {
					Toast.makeText(activity, "新密码请输入六位数以上！", 1000).show();
					newPwd_ET.setText("");
					newPwd_ET.setHint("请重新输入");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}});
		
		// Typing in the email-code field compares the two passwords, but only once the new
		// password is at least 6 long; on a mismatch only the confirmation field is cleared.
		emailCode_ET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				newPwd=newPwd_ET.getText().toString();
				againPwd=againPwd_ET.getText().toString();
				if (newPwd.length()>=6) {
					if (!newPwd.equals(againPwd)) {
						Toast.makeText(activity, "两次密码不相同！", 1000).show();
						againPwd_ET.setText("");
						againPwd_ET.setHint("请重新输入");
					} 
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
	}

	@Override
	protected void initData() {
		
	}

	public void click(View view){
		switch (view.getId()) {
		case R.id.resetPwd_back_IB:
			finish();
			break;
		case R.id.resetPwd_yesBtn_IV:
			newPwd=newPwd_ET.getText().toString();
			againPwd=againPwd_ET.getText().toString();
			emailCode=emailCode_ET.getText().toString();
			// Checks run in order: empty, too short, empty confirmation, empty code, mismatch. The
			// first failure shows a toast and breaks out of the switch without sending a request;
			// for example "abc" fails the length check (3 < 6).
			if (newPwd.equals("")) {
				Toast.makeText(activity, "请输入新的密码！", 1000).show();
				break;
			}
			if (newPwd.length()<6) {
				Toast.makeText(activity, "新密码不少于六位！", 1000).show();
				break;
			}
			if (againPwd.equals("")) {
				Toast.makeText(activity, "请再确认一遍密码！", 1000).show();
				break;
			}
			if (emailCode.equals("")) {
				Toast.makeText(activity, "请输入邮箱收到的验证码！", 1000).show();
				break;
			}
			if (!newPwd.equals(againPwd)) {
				Toast.makeText(activity, "两次输入密码不相同！", 1000).show();
				againPwd_ET.setText("");
				againPwd_ET.setHint("请重新输入");
				break;
			}else {
				RequestParams params=new RequestParams();
				params.put("password", this.newPwd);
				params.put("password2", this.againPwd);
				// The server gets both password copies plus the code under the "yzm" key.
				params.put("yzm", this.emailCode);
				
				AsyncHttpClientUtil.post(AppContext.mainApp, 
						API.RESET_PASSWORD, params, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							// "s" is the status: 0 shows the server's message from "r", and 1
							// means the reset succeeded; any other value shows nothing.
							String s=new JSONObject(responseString).getString("s");
							if (Integer.parseInt(s)==0) {
								Toast.makeText(activity, new JSONObject(responseString).getString("r"), 1000).show();
							} else if(Integer.parseInt(s)==1) {
								Toast.makeText(activity, "密码已重置！", 1000).show();
								// Closes the ForgetActivity screen as well as this one, so the
								// user does not land back on that step.
								AppManager.getAppManager().finishActivity(ForgetActivity.forgetActivity);
								AppManager.getAppManager().finishActivity(resetPasswordActivity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(activity, "网络请求失败！", 1000).show();
						}
						Log.d("---forget-->", responseString);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(activity, "网络请求失败！", 1000).show();
					}
				});
			}
			break;

		default:
			break;
		}
	}
}
