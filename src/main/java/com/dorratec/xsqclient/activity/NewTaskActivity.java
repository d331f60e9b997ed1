/*
 * Shows three beginner tasks and grants their rewards. Task flags 1, 2 and 3 are kept in
 * NewTaskSharePreference. Task 1 opens XSQDetailActivity with request code 100, and a result of
 * 100 whose "isFinish" is 1 reports step 1 to the server. Task 2 shares to QZone, and the
 * listener's onComplete reports step 2. In both cases the server's "s" decides: "0" needs login,
 * "1" marks the task done and adds the reward to the stored user's jifenbao, "2" means it was
 * already done, and anything else clears the flag and shows the "r" message. Task 3 is the fixed
 * 10-unit withdrawal, which opens only after tasks 1 and 2.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.TiXianRule;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.common.CommonShare;
import com.dorratec.xsqclient.service.NewTaskSharePreference;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手任务
 */
public class NewTaskActivity extends BaseActivity{
	/**
	 * Holds the three task flags, which survive restarts and set the labels in initData.
	 */
	private NewTaskSharePreference sp;
	private TiXianRule tiXianRule;
	private User user;
	private XSUserService userService;
	private TextView taskTV1,taskTV2;
	private CommonShare commonShare;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_newtask;
	}

	@Override
	protected void initGui() {
		commonShare = new CommonShare(this);
		sp = new NewTaskSharePreference(activity);
		userService = new XSUserService(activity);
		// Can be null. The step-2 reward checks this, while step 1 reloads the user before use.
		user = userService.getObject();
		taskTV1 = (TextView) findViewById(R.id.task_ljxsq_TV);
		taskTV2 = (TextView) findViewById(R.id.task_fxqzone_TV);
	}

	@Override
	protected void initAction() {
	}

	/**
	 * Labels are only set when the screen opens. Afterwards only the server replies change them,
	 * and the "+4" and "+6" labels match the amounts added there.
	 */
	@Override
	protected void initData() {
		//任务是否完成
		if (sp.getTask(1)) {
			taskTV1.setText("已完成");
			taskTV1.setTextColor(getResources().getColor(R.color.black_gray));
		}else{
			taskTV1.setText("+4集分宝");
		}
		if (sp.getTask(2)) {
			taskTV2.setText("已完成");
			taskTV2.setTextColor(getResources().getColor(R.color.black_gray));
		}else{
			taskTV2.setText("+6集分宝");
		}
	}
	
	public void click(View view){
		switch (view.getId()) {
		case R.id.task_top_goback_IV:finish();
			break;
		case R.id.task_ljxsq_RL://点击新市圈活动
			// Both tasks need login; otherwise autoLogin is started and the task is not run.
			if (AppContext.mainApp.getISLOGIN()) {
				startActivityForResult(new Intent(activity, XSQDetailActivity.class), 100);
			}else{
				AppContext.mainApp.autoLogin(activity);
			}
			break;
		case R.id.task_fxqqZone_RL://分享QQ空间	
			if (AppContext.mainApp.getISLOGIN()) {
				commonShare.QZoneShare(new QZoneListener());
			} else {
				AppContext.mainApp.autoLogin(activity);
			}
			break;
		case R.id.task_tixianJFB_RL://提现集分宝
			// With tasks 1 and 2 done but task 3 already done, the tap does nothing and shows no
			// message.
			if (sp.getTask(1) && sp.getTask(2)) {
				if (!sp.getTask(3)) {//提现集分宝为固定值10个
						Intent intent = new Intent(activity,TiXianActivity.class);
						// Type 3 and the fixed amount "10" go to TiXianActivity as the extras
						// "type" and "money".
						intent.putExtra("type", 3);
						intent.putExtra("money","10");
						startActivity(intent);
				} 
			}else{
				Toast.makeText(activity, "请先完成上述任务！", 700).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 100. The user is reloaded so the reward is added to the current
		// stored balance rather than the copy read in initGui.
		if (requestCode ==100 && resultCode==100) {
			//判断新市圈时间是否大于30秒
			userService = new XSUserService(activity);
			user = userService.getObject();
			// A missing extra reads as -1 and is treated like unfinished reading.
			if (data.getIntExtra("isFinish", -1) == 1) {//已阅读
				Log.d("task--->", "yes");
				// 完成任务提交
				RequestParams params = new RequestParams();
				params.put("step", 1);
				AsyncHttpClientUtil.post(AppContext.mainApp, API.FX_NEWTASK,params, 
						 new TextHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
							}
							@Override
							public void onSuccess(int statusCode,Header[] headers, String responseString){
								String s;
								try {
									JSONObject jsonObj = new JSONObject(responseString);
									s = jsonObj.getString("s");
									if (s.equals("0")) {//请先登录
										Toast.makeText(activity, "请先登录！", 1000).show();
									}else if(s.equals("1")){//完成任务新加集分宝
										sp.updateTask(1, true);
										taskTV1.setText("已完成");
										taskTV1.setTextColor(getResources().getColor(R.color.black_gray));
										if (user.getJifenbao() == null) {
											user.setJifenbao("0");
										}
										// Stored as a string and added as an int; for example,
										// "12" becomes "16", and a missing balance starts at "0"
										// and becomes "4".
										user.setJifenbao(Integer.parseInt(user.getJifenbao())+4+"");
										userService.saveObject(user);
									}else if(s.equals("2")){//已经完成任务
										sp.updateTask(1, true);
										taskTV1.setText("已完成");
										taskTV1.setTextColor(getResources().getColor(R.color.black_gray));
										Toast.makeText(activity, "此任务已完成！", 1000).show();
									}else {//出错
										// Any other "s" clears the task 1 flag, so the task can be
										// tried again.
										sp.updateTask(1, false);
										String str = jsonObj.getString("r");
										Toast.makeText(activity, str, 1000).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}else{
				Toast.makeText(activity, "请阅读超过30S",1000).show();
			}
		}
	}
	
	/*********************** 腾讯 QQ空间 *******************************/
	class QZoneListener implements IUiListener {

		@Override
		public void onCancel() {
			Toast.makeText(activity, "取消分享", 700).show();
		}

		@Override
		public void onComplete(Object response) {
			//分享成功完成任务
			 RequestParams params = new RequestParams();
			 // Step 2 is reported only after the share completes; cancel and error just show a
			 // toast.
			 params.put("step",2);
			 AsyncHttpClientUtil.post(AppContext.mainApp, API.FX_NEWTASK,params,
					 new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
						}
						@Override
						public void onSuccess(int statusCode,Header[] headers, String responseString){
							String s;
							try {
								JSONObject jsonObj = new JSONObject(responseString);
								s = jsonObj.getString("s");
								if (s.equals("0")) {//请先登录
									Toast.makeText(activity, "请先登录！", 1000).show();
								}else if(s.equals("1")){//完成任务新加集分宝6
									sp.updateTask(2, true);
									taskTV2.setText("已完成");
									taskTV2.setTextColor(getResources().getColor(R.color.black_gray));
									if (user != null) {
										if (user.getJifenbao() == null) {
											user.setJifenbao("0");
										}
										// Same arithmetic as step 1, adding 6: "12" becomes "18".
										// With no stored user, the task is still marked done but
										// no balance changes.
										user.setJifenbao(Integer.parseInt(user.getJifenbao())+6+"");
										userService.saveObject(user);
									}
								}else if(s.equals("2")){//已经完成任务
									sp.updateTask(2, true);
									taskTV2.setText("已完成");
									taskTV2.setTextColor(getResources().getColor(R.color.black_gray));
									Toast.makeText(activity, "此任务已完成！", 1000).show();
								}else {//出错
									sp.updateTask(2, false);
									String str = jsonObj.getString("r");
									Toast.makeText(activity, str, 1000).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
						}
							
					});
		}

		@Override
		public void onError(UiError uiError) {
		
			Toast.makeText(activity, "分享失败", 700).show();
		}
	};
	
}
