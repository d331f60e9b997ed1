/*
 * Shows and saves the payout account details (real name and "alipay" account), guarded by the
 * login password. initGui opens a non-cancelable progress dialog, and initData fetches the current
 * settings. The dialog is dismissed and set to null on success, on failure or in onPause,
 * whichever comes first. The reply decides between an editable form (when either value is missing)
 * and a read-only summary (when both are set). save validates the three inputs and posts them.
 */
package com.dorratec.xsqclient.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.ui.weight.prodialog.CustomProgressDialog;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SKSZActivity extends BaseActivity {

	private EditText pwdET;
	private EditText nameET;
	private EditText alipayET;
	
	private TextView nameTV;
	private TextView alipayTV;
	
	private ImageView saveIV;
	
	private LinearLayout LL;
	private LinearLayout showLL;
	
	private String pwd;
	private String name;
	private String alipay;
	/**
	 * Non-null only while the initial fetch is pending; each dismiss site sets it back to null so
	 * a later dismiss is skipped.
	 */
	private CustomProgressDialog dialog;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_sksz;
	}

	@Override
	protected void initGui() {
		LL=(LinearLayout) findViewById(R.id.sksz_LL);
		showLL=(LinearLayout) findViewById(R.id.sksz_show_LL);
		
		pwdET=(EditText) findViewById(R.id.sksz_1_ET);
		nameET=(EditText) findViewById(R.id.sksz_2_ET);
		alipayET=(EditText) findViewById(R.id.sksz_3_ET);
		
		nameTV=(TextView) findViewById(R.id.sksz_1_TV);
		alipayTV=(TextView) findViewById(R.id.sksz_2_TV);
		
		saveIV=(ImageView) findViewById(R.id.sksz_save_IV);
		
		// The null check keeps a second dialog from being stacked if initGui runs again while one
		// is open; non-cancelable means the back key cannot hide it mid-load.
		if (dialog==null) {
			dialog=CustomProgressDialog.createDialog(this);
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
		// Posts with no parameters; the server identifies the account itself.
		AsyncHttpClientUtil.post(AppContext.mainApp, API.GET_SKSZ, null, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				
				if (dialog!=null) {
					dialog.dismiss();
					dialog=null;
				}
				
				Log.d("--sksz--->", responseString);
				try {
					JSONObject jObject=new JSONObject(responseString);
					String s=jObject.getString("s");
					if (s.equals("1")) {
						JSONObject obJSONObject=jObject.getJSONObject("r");
						String realname=obJSONObject.getString("realname");//支付宝姓名
						String alipay=obJSONObject.getString("alipay");//支付宝账号
						// With realname "Li" and alipay "", the name field is filled and locked,
						// the account stays editable, and the save button is shown. Only when both
						// are non-empty does the form hide and the read-only texts show instead.
						if (realname.length()==0||alipay.length()==0) {
							if (realname.length()!=0) {
								nameET.setText(realname);
								nameET.setEnabled(false);
							}
							if (alipay.length()!=0) {
								alipayET.setText(alipay);
								alipayET.setEnabled(false);
							}
							saveIV.setVisibility(View.VISIBLE);
						}else {
							showLL.setVisibility(View.VISIBLE);
							LL.setVisibility(View.GONE);
							saveIV.setVisibility(View.GONE);
							nameTV.setText(realname);
							alipayTV.setText(alipay);
						}
					}else if (s.equals("0")) {
						AppContext.mainApp.autoLogin(activity);
					}else {
						Toast.makeText(activity, jObject.getString("r"), 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (dialog!=null) {
					dialog.dismiss();
					dialog=null;
				}
				Toast.makeText(activity, "网络链接失败", 1000).show();
			}
		});
	}

	public void click(View view){
		switch (view.getId()) {
		case R.id.sksz_top_goback_IV:
			finish();
			break;
		case R.id.sksz_save_IV:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		// flag collects the validation result so that at most one toast is shown per tap.
		boolean flag=true;
		
		pwd=pwdET.getText().toString();
		name=nameET.getText().toString();
		alipay=alipayET.getText().toString();
		
		if (pwd.length()!=0&&name.length()!=0&&alipay.length()!=0) {
			flag=true;
		}else {
			flag=false;
			Toast.makeText(activity, "请按要求完善表格信息", 700).show();
		}
		
		// The length check runs only when all fields are present; otherwise "12" with empty fields
		// would produce two toasts.
		if (flag&&pwd.length()<6) {
			flag=false;
			Toast.makeText(activity, "密码长度不小于六位", 700).show();
		}
		if (flag) {
			RequestParams params=new RequestParams();
			// The entered password is sent as "old_password", so it confirms the current login
			// password rather than setting a new one.
			params.put("old_password", pwd);
			params.put("realname", name);
			params.put("alipay", alipay);
			
			AsyncHttpClientUtil.post(AppContext.mainApp,
					API.SET_SKSZ, params, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								JSONObject jObject=new JSONObject(responseString);
								// On status "1" the server message is shown and the screen closes;
								// otherwise the same message field is shown and the form stays
								// open for correction.
								if (jObject.getString("s").equals("1")) {
									Toast.makeText(activity, jObject.getString("r"), 1000).show();
									finish();
								}else {
									Toast.makeText(activity, jObject.getString("r"), 1000).show();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(activity, "网络链接失败", 1000).show();
						}
					});
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Also dismisses a still-pending load dialog when the screen leaves the foreground, so it
		// is not left attached to a paused activity.
		if (dialog!=null) {
			dialog.dismiss();
			dialog=null;
		}
	}
	
}
