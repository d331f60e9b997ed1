/*
 * Loads the user's mobile, email and QQ values into three fields and saves edits back. initGui
 * opens a non-cancelable progress dialog; initData's reply or onPause dismisses it. A reply with s
 * "1" stores the originals in mobile, email and qq and fills the non-empty ones. save compares the
 * edited text with those originals, checks the mobile and email formats, and posts an update,
 * closing the screen on success.
 */
package com.dorratec.xsqclient.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.ui.weight.prodialog.CustomProgressDialog;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**我的账户页面
 */
public class ZHZLActivity extends BaseActivity {
	private EditText phoneET, EmailET, QQET;
	private CustomProgressDialog dialog;
	//存放用户初始的电话号码，邮箱，QQ
	private String mobile, email, qq;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_zhzl;
	}

	@Override
	protected void initGui() {
		// 初始化三个输入框UI
		phoneET = (EditText) findViewById(R.id.zhzl_1_ET);
		EmailET = (EditText) findViewById(R.id.zhzl_2_ET);
		QQET = (EditText) findViewById(R.id.zhzl_3_ET);

		// dialog is null on first creation, so the loading dialog is shown once for each load.
		if (null == dialog) {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setCancelable(false);
			dialog.setMessage("努力加载...");
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void initData() {
		// 请求数据
		AsyncHttpClientUtil.post(AppContext.mainApp,
				API.GET_ZHZL, null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// The dialog is set to null after dismissing so onPause does not dismiss
						// it again.
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						try {
							JSONObject jObject = new JSONObject(responseString);
							String s = jObject.getString("s");
							if (s.equals("1")) {
								JSONObject jObject2 = jObject.getJSONObject("r");
								mobile = jObject2.getString("mobile");
								email = jObject2.getString("email");
								qq = jObject2.getString("qq");
								// An empty value leaves that field as the layout defines it.
								if (mobile.length() != 0) {
									phoneET.setText(mobile);
								}
								if (email.length() != 0) {
									EmailET.setText(email);
								}
								if (qq.length() != 0) {
									QQET.setText(qq);
								}
							} else {
								Toast.makeText(activity,
										jObject.getString("r"), 1000).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						Toast.makeText(activity, "网络链接失败", 1000).show();
					}
				});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.zhzl_top_goback_IV:
			finish();
			break;
		case R.id.zhzl_save_IV:
			save();
			break;
		default:
			break;
		}
	}

	// 保存用户信息
	private void save() {
		String mobile1 = phoneET.getText().toString();
		String email1 = EmailET.getText().toString();
		String qq1 = QQET.getText().toString();

		// If loading failed, the originals are null and equals returns false, so the checks and
		// the post still run.
		if (mobile1.equals(mobile) && email1.equals(email) && qq1.equals(qq)) {
			// 用户没有修改信息
			return;
		}
		// Only the first failing check is reported, and its field is reset to the loaded value.
		// The QQ field is sent without any check.
		if (!checkMobile(mobile1)) {
			Toast.makeText(activity, "手机号格式不正确", 1000).show();
			phoneET.setText(mobile);
		} else if (!checkEmail(email1)) {
			Toast.makeText(activity, "邮箱格式不正确", 1000).show();
			EmailET.setText(email);
		} else {
			RequestParams params = new RequestParams();
			params.put("do", "update");
			params.put("mobile", mobile1);
			params.put("email", email1);
			params.put("qq", qq1);
			// 以post方式提交一个请求
			AsyncHttpClientUtil.post(AppContext.mainApp,
					API.GET_ZHSZ, params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								JSONObject jObject = new JSONObject(
										responseString);
								String s = jObject.getString("s");
								if (s.equals("1")) {// 1表示保存成功
									Toast.makeText(activity, "保存成功！", 1000).show();
									finish();
								} else {
									Toast.makeText(activity,
											new JSONObject(responseString)
													.getString("r"), 1000)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(activity, "网络链接失败！", 1000).show();
						}
					});
		}

	}

	private boolean checkMobile(String mobiles) {
		boolean flag = false;
		try {
			// Exactly eleven digits starting with 1. For example, "12345678901" matches, while ten
			// digits or a leading "+" fail.
			Pattern regex = Pattern.compile("^1[0-9]{10}$");
			Matcher matcher = regex.matcher(mobiles);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	private boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
