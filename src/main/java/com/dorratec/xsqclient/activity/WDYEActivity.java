/*
 * Shows the user's balance and decides whether the withdrawal button can be used. Each time the
 * screen resumes, initData posts type 2 to the withdrawal-rules endpoint. A reply whose "s" is "1"
 * carries an "r" object, which becomes a TiXianRule, updates the money on the stored User and
 * decides which withdrawal image shows. The withdrawal image starts disabled and is enabled only
 * after tiXianRule is filled, so the click handler can read its fields when it starts
 * TiXianActivity.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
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

public class WDYEActivity extends BaseActivity {
	private TextView hintTV;
	private TextView moneyTV;
	private ImageView tixianIV;
	private ImageView tixianIVNo;
	
	/**
	 * Null until the first successful rules reply; the withdrawal case in click reads it.
	 */
	private TiXianRule tiXianRule;
	
	
	private User user;
	private XSUserService userService;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_ye;
	}

	@Override
	protected void initGui() {
		hintTV=(TextView)findViewById(R.id.ye_tixian_hintTV);
		moneyTV=(TextView)findViewById(R.id.ye_money_TV);
		tixianIV=(ImageView)findViewById(R.id.ye_tixian_IV);
		tixianIVNo=(ImageView)findViewById(R.id.ye_tixian_IV_No);
		
		userService=new XSUserService(activity);
		// May be null; the balance is written back to local storage only when a stored user
		// exists.
		user=userService.getObject();
		
		
		// A disabled view does not fire its click, so the withdrawal path stays closed until a
		// rules reply enables it.
		tixianIV.setEnabled(false);
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void initData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("type", 2);
		AsyncHttpClientUtil.post(AppContext.mainApp, API.GET_TIXIAN_RULES, requestParams, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				
				JSONObject jObject;
				try {
					jObject = new JSONObject(responseString);
					String status=jObject.getString("s");
					// Any other status puts an error message in "r" instead of an object, and that
					// message is shown as a toast.
					if(status.equals("1")){
						JSONObject object=jObject.getJSONObject("r");
						
						String jifenbao=object.getString("jifenbao");
						String money=object.getString("money");
						String min_limit=object.getString("min_limit");
						String max_limit=object.getString("max_limit");
						String alipay=object.getString("alipay");
						String realname=object.getString("realname");
						String user_level=object.getString("user_level");
						String level_limit=object.getString("level_limit");
						String mobile=object.getString("mobile");
						String mobileTest=object.getString("mobile_test");
						
						tiXianRule=new TiXianRule(jifenbao, money, min_limit, max_limit, alipay, realname, user_level, level_limit, mobile, mobileTest);
						if(user!=null){
							user.setMoney(tiXianRule.getMoney());
							userService.saveObject(user);
						}
					
						// Both values are strings compared as floats. With money "35.5" and
						// min_limit "50", 35.5 < 50, so the active image is hidden and the
						// inactive one shown. With money "50" the test fails and the active image
						// is enabled.
						if(Float.parseFloat(tiXianRule.getMoney())<Float.parseFloat(tiXianRule.getMin_limit())){
							tixianIV.setVisibility(View.GONE);
							tixianIVNo.setVisibility(View.VISIBLE);
						}else {
							tixianIV.setEnabled(true);
						}
						moneyTV.setText(tiXianRule.getMoney()+"元");
						// Sets the hint, not the text, with the minimum amount placed inside the
						// fixed sentence.
						hintTV.setHint("您前往京东、唯品会、当当等独立商城购物，以及签到、邀请好友所获得的奖励。"+tiXianRule.getMin_limit()+"元即可提现");
					}else{
						Toast.makeText(activity, jObject.getString("r"), 700).show();
					}
				} catch (JSONException e) {
					// A malformed reply is only logged, and the views keep their previous state.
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

	public void click(View v){
		switch (v.getId()) {
		case R.id.ye_goback_IV:
			this.finish();
			break;
		case R.id.ye_szmx_IV:
			this.startActivity(new Intent(activity, ZHMXActivity.class));
			break;
		case R.id.ye_tixian_IV:
			
			// Passes type 2, the same type used in the rules request, along with the balance and
			// account details from the latest rule.
			Intent intent = new Intent(activity, TiXianActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("money", tiXianRule.getMoney());
			intent.putExtra("alipay", tiXianRule.getAlipay());
			intent.putExtra("realName", tiXianRule.getRealname());
			intent.putExtra("mobile", tiXianRule.getMobile());
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching again on every resume refreshes the balance after the user returns from the
		// withdrawal or detail screens.
		initData();
	}

}
