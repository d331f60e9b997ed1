/*
 * Shows the user's jifenbao balance and gates a withdrawal button on it. initData posts type 1 to
 * the withdrawal-rules endpoint, builds a TiXianRule from the reply, copies the balance onto the
 * locally stored user, then shows either the enabled withdraw image or the disabled one. onResume
 * calls initData, so the figures are fetched again each time the screen comes back. click reads
 * the last TiXianRule to fill the extras it sends to TiXianActivity.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.TiXianRule;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JFBActivity extends BaseActivity {
	private ImageView tixianIV,tixianIVNo;
	private TextView moneyTV, hintTV;
	private User user;
	private XSUserService userService;
	/**
	 * Set only by a successful reply in initData; click reads it for the withdrawal extras.
	 */
	private TiXianRule tiXianRule;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_jfb;
	}

	@Override
	protected void initGui() {
		hintTV = (TextView) this.findViewById(R.id.jfb_tixian_hintTV);
		moneyTV = (TextView) this.findViewById(R.id.jfb_money_TV);
		tixianIV = (ImageView) this.findViewById(R.id.jfb_tixian_IV);
		tixianIVNo = (ImageView) this.findViewById(R.id.jfb_tixian_IV_no);
		
		userService = new XSUserService(activity);
		// May be null when no user is stored; the success handler checks for that before writing
		// the balance.
		user = userService.getObject();
		
		// The withdraw image stays disabled until a reply shows the balance reaching min_limit.
		tixianIV.setEnabled(false);
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void initData() {
		RequestParams params = new RequestParams();
		params.put("type", 1);
		AsyncHttpClientUtil.post(AppContext.mainApp, API.GET_TIXIAN_RULES, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				try {
					JSONObject jObject = new JSONObject(responseBody);
					String status = jObject.getString("s");
					if (status.equals("1")) {
						JSONObject rObject = jObject.getJSONObject("r");
						String jifenbao = rObject.getString("jifenbao");
						String money = rObject.getString("money");
						String min_limit = rObject.getString("min_limit");
						String max_limit = rObject.getString("max_limit");
						String alipay = rObject.getString("alipay");
						String realname = rObject.getString("realname");
						String user_level = rObject.getString("user_level");
						String level_limit = rObject.getString("level_limit");
						String mobile = rObject.getString("mobile");
						String mobileTest = rObject.getString("mobile_test");

						tiXianRule = new TiXianRule(jifenbao, money, min_limit, max_limit, alipay, realname, user_level, level_limit,
								mobile, mobileTest);
						
						// Keeps the stored user's balance in step with the server, so later reads
						// through XSUserService return the new figure.
						if (user!=null) {
							user.setJifenbao(tiXianRule.getJifenbao());
							userService.saveObject(user);
						}

						// Both values are parsed as integers. With jifenbao 150 and min_limit 200
						// the disabled image shows and the enabled one is removed; at 200 or above
						// the enabled image shows and is made clickable.
						if (Integer.parseInt(tiXianRule.getJifenbao()) < Integer.parseInt(tiXianRule.getMin_limit())) {
							Log.d("jifenbao-->", money);
							tixianIVNo.setVisibility(View.VISIBLE);
							tixianIV.setVisibility(View.GONE);
						} else {
							tixianIV.setEnabled(true);
							tixianIVNo.setVisibility(View.GONE);
							tixianIV.setVisibility(View.VISIBLE);
						}
						// The hint appends min_limit, so a limit of 200 ends the text with
						// 200集分宝即可提现.
						moneyTV.setText(jifenbao + "个");
						hintTV.setHint("集分宝是您前往淘宝网、天猫购物所获得的返还。集分宝可在支付宝付款时直接当钱花，100集分宝=1元。"
								+ tiXianRule.getMin_limit() + "集分宝即可提现");

					} else {
						// On any status other than 1, r holds a message that is shown as it
						// stands.
						Toast.makeText(activity, jObject.getString("r"), 700).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body is reported the same way as a network failure.
					Toast.makeText(activity, "网络链接失败！", 1000).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				Toast.makeText(activity, "网络链接失败！", 1000).show();
			}
		});
	}

	public void click(View view) {
		switch (view.getId()) {
			case R.id.jfb_tixian_IV:
				Intent intent = new Intent(activity, TiXianActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("money", tiXianRule.getJifenbao());
				intent.putExtra("alipay", tiXianRule.getAlipay());
				intent.putExtra("realName", tiXianRule.getRealname());
				intent.putExtra("mobile", tiXianRule.getMobile());
				startActivity(intent);
				break;
				
			case R.id.jfb_goback_IV:
				finish();
				break;
				
			case R.id.jfb_szmx_IV:
				startActivity(new Intent(activity, ZHMXActivity.class));
				break;

			default:
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
}
