/*
 * Screen where a user enters an amount, an alipay account, a real name and a mobile number, and
 * submits them to the server. The type and money values come from the starting intent. initData
 * uses the type to pick the label and to load server rules, which may fill in and lock the account
 * fields and show a verification-code field. A countdown button asks the server to send a voice
 * code to the typed mobile number. After a successful submit, a popup shows the server's message
 * and offers a WeChat timeline share of a link built from the cached user's id. initData reads the
 * views bound in initGui and the type read in initAction, so it needs both to have run first.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.TiXianRule;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.service.NewTaskSharePreference;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.ui.weight.timeBotton.TimeButton;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class TiXianActivity extends BaseActivity implements IWXAPIEventHandler{

	private TextView tixianTV;
	private EditText tixianET,alipayET,nameET,phoneET,yzmET;
	private RelativeLayout popupRL;
	private TextView popupTV;
	private TimeButton timeButton;

	/**
	 * Seen values are 1, 2 and 3, or -1 when the intent has no "type" extra. Types 1 and 3 share a
	 * label and a rules query.
	 */
	private int type;
	private String tixianTX,alipayTX,nameTX,phoneTX,codeTX;

	/**
	 * Only set after the rules request succeeds with status "1". It stays null before that, or
	 * when the request fails.
	 */
	private TiXianRule tiXianRule;

	/**
	 * 微信分享部分
	 */
	private IWXAPI api;
	/**
	 * Stays empty when no user is cached, so the share link then ends in "rec=".
	 */
	private String userid = "";
	private String shareURL;

	private User user;//用户数据缓存表
	private XSUserService userService;//用户数据处理服务类
	private String money;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_tixian;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		timeButton = (TimeButton) findViewById(R.id.tixian_timeButton);
		timeButton.onCreate(savedInstanceState);

		// The text before the countdown invites a code request, and the text after it is a seconds
		// suffix.
		timeButton.setTextAfter("秒...").setTextBefore("获取验证码").setLength(60 * 1000);
		timeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String mobile = phoneET.getText().toString();
				// Rejects an empty number, one shorter than 11 characters, or one not starting
				// with "1". For example, "1380013800" has 10 characters and is refused. Numbers
				// longer than 11 characters pass.
				if (mobile.equals("") || mobile.length() < 11 || !mobile.startsWith("1")) {
					Toast.makeText(activity, "请输入正确的手机号", 800).show();
				} else {
					// The countdown starts when the request is sent, not when the server answers.
					timeButton.start();
					timeButton.setBackgroundResource(R.drawable.tixian_timebutton);
					final RequestParams params = new RequestParams();
					params.put("cmd", "voice");
					params.put("mobile", mobile);
					AsyncHttpClientUtil.post(AppContext.mainApp,
							API.YUYINYZ, params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseString) {
									String s = null;
									String r = null;
									try {
										// If parsing throws, s stays null and the final else
										// branch runs with whatever r holds.
										s = new JSONObject(responseString).getString("s");
										r = new JSONObject(responseString).getString("r");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Status "0" means the server wants a login, so the login
									// screen is opened. "1" means the code request was accepted.
									// Any other status shows the server's r text.
									if ("0".equals(s)) {
										Toast.makeText(activity, "请先登陆", 800).show();
										startActivity(new Intent(activity, LoginActivity.class));
									} else if ("1".equals(s)) {
										Toast.makeText(activity, "请求成功，请稍候...", 800).show();
									} else {
										Toast.makeText(activity, r, 800).show();
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, String responseString,
										Throwable throwable) {

								}
							});

				}

			}
		});
	}
	
	@Override
	protected void initGui() {
		tixianTV = (TextView)findViewById(R.id.tixian_0_TV);
		tixianET = (EditText)findViewById(R.id.tixian_0_ET);
		alipayET = (EditText)findViewById(R.id.tixian_1_ET);
		nameET = (EditText)findViewById(R.id.tixian_2_ET);
		phoneET = (EditText)findViewById(R.id.tixian_3_ET);
		popupRL = (RelativeLayout)findViewById(R.id.tixian_popup_RL);
		popupTV = (TextView)findViewById(R.id.tixian_popup_text);
                yzmET = (EditText)findViewById(R.id.tixian_yzm_ET);

		money = "0";
		
		//提现微信分享部分
		userService = new XSUserService(activity);
		user = userService.getObject();
		if(user!=null){
			userid = user.getId();
		}
		// Built once here from userid, and used later by WXCircleShare.
		shareURL = "http://www.shop.example/index.php?rec="+userid;           
	}
	
	@Override
	protected void initAction() {
		
		Intent intent = this.getIntent();
		type = intent.getIntExtra("type", -1);
		// getStringExtra gives null when the extra is absent. initData copies this value into the
		// amount field.
		money = intent.getStringExtra("money");
	}
	
	@Override
	protected void initData() {
        
		// Any type other than 1, 2 or 3 leaves the label unchanged and sends the rules request
		// with no type parameter.
		if(type == 1 || type == 3){

			tixianTV.setText("提现集分宝");
		}else if(type == 2){
			 
			tixianTV.setText("提现金额");
		}
		
		RequestParams params = new RequestParams();
		if(type == 1 || type == 3){

			params.put("type", 1);
		}else if(type == 2){
			params.put("type", 2);
		}
		
		// The post is asynchronous, so the amount field is filled (the last line of this method)
		// before the rules response arrives.
		AsyncHttpClientUtil.post(AppContext.mainApp, API.GET_TIXIAN_RULES, params, 
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {    
						try {
							JSONObject jObject = new JSONObject(responseString);
							String status = jObject.getString("s");
							if(status.equals("1")){
								JSONObject jObject1 = jObject.getJSONObject("r");
								String jifenbao = jObject1.getString("jifenbao");
								// This local shadows the money field, so the field keeps the
								// intent's value.
								String money =jObject1.getString("money");
								String min_limit = jObject1.getString("min_limit");
								String max_limit = jObject1.getString("max_limit");
                                String alipay = jObject1.getString("alipay");
                                String realname = jObject1.getString("realname");
                                String user_level = jObject1.getString("user_level");
								String level_limit = jObject1.getString("level_limit");
								String mobile = jObject1.getString("mobile");
								String mobileTest = jObject1.getString("mobile_test");
								tiXianRule = new TiXianRule(jifenbao, money, min_limit, max_limit, alipay, realname, user_level, level_limit, mobile, mobileTest);
								// Copies the rule's jifenbao value onto the cached user and saves
								// it back through the user service.
								user.setJifenbao(tiXianRule.getJifenbao());
								userService.saveObject(user);
								// A non-empty server value fills the field and disables it, so the
								// user cannot change it. An empty value leaves the field editable.
								if(!tiXianRule.getAlipay().equals("")){
									alipayET.setText(tiXianRule.getAlipay());
									alipayET.setEnabled(false);
								}
								if(!tiXianRule.getRealname().equals("")){
									nameET.setText(tiXianRule.getRealname());
									nameET.setEnabled(false);
								}
								if(!tiXianRule.getMobile().equals("")){
									phoneET.setText(tiXianRule.getMobile());
									phoneET.setEnabled(false);
								}
								// Any mobile_test value other than "1" (for example "0") shows the
								// code button and field. That visibility later decides which
								// tixian overload runs.
								if(!tiXianRule.getMobileTest().equals("1")){
									timeButton.setVisibility(View.VISIBLE);
									yzmET.setVisibility(View.VISIBLE);
								}
							}else {
								Toast.makeText(activity, jObject.getString("r"), 700).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						Toast.makeText(activity, "网络链接失败！", 1000).show();
					}
				});
		tixianET.setText(money);

	}

	/**
	 * Dispatches taps by view id.
	 */
	public void click(View v){
		switch (v.getId()) {
		case R.id.tixian_top_goback_IV:
			finish();
			break;

		case R.id.tixian_tx_IV:
			Log.d("--提现-->", "提现");

			tixianTX = tixianET.getText().toString();
			alipayTX = alipayET.getText().toString();
			nameTX = nameET.getText().toString();
			phoneTX = phoneET.getText().toString();
                // The code is collected and required only when the rules response made the code
                // field visible.
                if (yzmET.getVisibility() == View.VISIBLE) {
                    codeTX = yzmET.getText().toString();
                    tixian(tixianTX, alipayTX, nameTX, phoneTX, codeTX);
                } else {
                    tixian(tixianTX, alipayTX, nameTX, phoneTX);
                }
			break;

		// Closing the popup also ends the screen.
		case R.id.tixian_popup_close:
			popupRL.setVisibility(View.GONE);
			finish();
			break;

		case R.id.tixian_popup_share:
			popupRL.setVisibility(View.GONE);
			/**
			 * 微信分享
			 */
			WXCircleShare();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only checks that the fields are not empty. The amount is not parsed here, so any non-empty
	 * text is sent. Type 3 goes to the server as 1. The difference only shows on success, where
	 * tixianNet checks the field type.
	 */
	private void tixian(String tixianTX,String alipayTX,String nameTX,String phoneTX){

		if (tixianTX.equals("") || alipayTX.equals("") || nameTX.equals("")
				|| phoneTX.equals("")) {

			Toast.makeText(activity, "请完善提现信息！", 1000).show();

		}else {

			RequestParams params = new RequestParams();
			params.put("alipay", alipayTX);
			params.put("realname", nameTX);
			params.put("mobile", phoneTX);
			params.put("money", tixianTX);
			if (type == 3) {
				params.put("type", 1);
			} else {
				params.put("type", type);
			}
			tixianNet(params);
		}
	}

    /**
     * Same as the four-argument version, plus a "code" parameter. It refuses the submit with its
     * own message when the code is empty.
     */
    private void tixian(String tixianTX, String alipayTX, String nameTX, String phoneTX, String codeTX) {

        if (tixianTX.equals("") || alipayTX.equals("") || nameTX.equals("")
                || phoneTX.equals("")) {

            Toast.makeText(activity, "请完善提现信息！", 1000).show();

        } else if (codeTX.equals("")) {
            Toast.makeText(activity, "请输入验证码！", 1000).show();
        } else {

            RequestParams params = new RequestParams();
            params.put("alipay", alipayTX);
            params.put("realname", nameTX);
            params.put("mobile", phoneTX);
            params.put("money", tixianTX);
            params.put("code", codeTX);
            if (type == 3) {
                params.put("type", 1);
            } else {
                params.put("type", type);
            }
            tixianNet(params);
        }
    }

	/**
	 * On status "1", type 3 marks entry 3 as done in the new-task preferences, and type 2 hides
	 * the popup's second text line. Then the popup shows the server's r text. Any other status
	 * shows r as a toast. A response without "s" throws JSONException, which is only logged.
	 */
	private void tixianNet(RequestParams params){
		AsyncHttpClientUtil.post(AppContext.mainApp, API.TIXIAN, params, 
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {  
						Log.d("--提现-->", responseString);
						try {
							if(new JSONObject(responseString).getString("s").equals("1")){
								
								if(type == 3){
									
									NewTaskSharePreference preference=new NewTaskSharePreference(activity);
									preference.updateTask(3, true);
								}
								if(type == 2){
									
									findViewById(R.id.tixian_popup_text2).setVisibility(View.GONE);
								}
								popupRL.setVisibility(View.VISIBLE);
								popupTV.setText(new JSONObject(responseString).getString("r"));
							}else {
								Toast.makeText(activity, new JSONObject(responseString).getString("r"), 1000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						Toast.makeText(activity, "网络链接失败", 1000).show();
					}
				});
	}
	
	/**
	 * 微信朋友圈分享
	 */
	public void WXCircleShare(){
		// api is created and registered on every share. Once it is set, onNewIntent starts
		// forwarding intents to it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareURL;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		
		msg.title = "最近买东西都在用【学生券】省钱，推荐给你哈！";
		msg.description = "淘宝购物最高能返还50%,注册就送集分宝，签到摇奖还能赚钱！";
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Gives each request a distinct id, for example "webpage" followed by the current
		// millisecond count.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		
		//分享到微信朋友圈
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		
		api.sendReq(req);
	}

	public String buildTransaction(final String type){
		// A null type gives the bare millisecond count as the id.
		return (type == null)? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
	}
	
	@Override
	public void onReq(BaseReq req) {
		// handleIntent(getIntent()) here would hand the same request back to onReq without end
	}
    
	/**
	 * 响应微信回调
	 */
	@Override
	public void onResp(BaseResp resp) {
		
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent passes WeChat's callback to onReq or onResp on this activity, both of which
        // have empty bodies.
        if (api != null) { // null until a WeChat share was sent
            api.handleIntent(intent, this);
        }
    }

	@Override
	protected void onDestroy() {
		// Matches the onCreate call made on the button when the screen was created.
		timeButton.onDestroy();
		super.onDestroy();
	}
}
