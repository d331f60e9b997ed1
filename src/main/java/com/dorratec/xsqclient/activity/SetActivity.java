/*
 * Settings screen that shows the app cache size, clears the cache, checks for updates, opens a
 * rating dialog and several web or in-app pages, and offers a sliding share panel for QQ, WeChat,
 * Weibo and Renren. The cache size is computed on a worker thread created in initAction and posted
 * back through a Handler that initData creates before starting that thread. The handler must exist
 * before the thread starts or the post has nowhere to go. initGui builds shareURL from the stored
 * user, and both WXShare and sinaShare send it. The WeChat api created by WXShare is kept so
 * onNewIntent can route WeChat's replies back to onResp.
 */
package com.dorratec.xsqclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renn.sharecomponent.RennShareComponent;
import com.renn.sharecomponent.ShareMessageError;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.APPVersionManager;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.app.DataCleanManager;
import com.dorratec.xsqclient.common.CommonShare;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.util.ImageUtils;

public class SetActivity extends BaseActivity implements IWXAPIEventHandler{

	private TextView cacheSizeTV,versionCodeTV;
	
	// 缓存的大小
	private String size = null;
	
	/**
	 * The share panel; almost every other action hides it first, and a back press hides it instead
	 * of closing the screen.
	 */
	private LinearLayout popLL;
	
	/**
	 * Kept in a field because the neutral button's listener dismisses it through
	 * SetActivity.this.dialog, since the listener parameter of the same name shadows the field.
	 */
	private AlertDialog dialog;
	
	private RelativeLayout qchcRL;
	
	private CommonShare commonShare;
	
	/**
	 * Runs once to fill cacheSizeTV; it reports through handler with what == 1 and the size text
	 * as obj.
	 */
	private Thread mThread;
	private Handler handler;
	
	/**
	 * Stays null until WXShare runs, which is why onNewIntent checks it.
	 */
	private IWXAPI api;
	
	/**
	 * Referral link with the user id appended. When no user is stored, userid stays null and the
	 * concatenation appends the text "null".
	 */
	private String shareURL;
	private String userid;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_set;
	}

	@Override
	protected void initGui() {
		cacheSizeTV = (TextView) findViewById(R.id.set_cacheSize_TV);
		versionCodeTV = (TextView) findViewById(R.id.set_version_code_TV);
		popLL = (LinearLayout) findViewById(R.id.set_pop_LL);
		qchcRL = (RelativeLayout) findViewById(R.id.set_qchc_RL); 
		commonShare = new CommonShare(activity);
		// Stored in the app-wide AppContext field and registered here, so sinaShare depends on
		// initGui having run.
		AppContext.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(SetActivity.this, "YOUR_WEIBO_APP_KEY"); 
		AppContext.mWeiboShareAPI.registerApp();
		// getObject returns null when no user is stored, and only then is userid left unset.
		if (new XSUserService(activity).getObject() != null) {
			userid = new XSUserService(activity).getObject().getId();
		}
		shareURL = "http://www.coupon-app.example/index.php?rec="+userid;
	}

	@Override
	protected void initAction() {
		//获取缓存,在子线程中运行
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Blocking work is kept off the UI thread. On any exception nothing is posted
					// and the label keeps its layout text.
					size = DataCleanManager.getTotalCacheSize(activity);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = size;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void initData() {
		versionCodeTV.setText("当前版本：v1.0.04");
		
		// Built without a Looper argument on the UI thread, so handleMessage runs there and may
		// safely touch cacheSizeTV.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages with any other what, or with a null obj, are ignored.
				if(msg.what==1){
					if(msg.obj!=null){
						cacheSizeTV.setText(msg.obj.toString());
					}
				}
			}
		};
		// started once the handler it answers to exists
		mThread.start();
	}

	/**
	 * Dispatches on the clicked view's id. Share buttons leave the panel open, while navigation
	 * rows hide it first.
	 */
	public void click(View view){
		switch (view.getId()){
		case R.id.set_top_goback_IV:
			this.finish();
			break;
		case R.id.set_jcgx_RL:
			if (popLL.getVisibility() == View.VISIBLE) {
				popLL.setVisibility(View.GONE);
			}
			APPVersionManager appVersionManager = new APPVersionManager(activity);
			appVersionManager.checkVersion(false);
			break;
		case R.id.set_qchc_RL:
			if (popLL.getVisibility() == View.VISIBLE) {
				popLL.setVisibility(View.GONE);
			}
			// The row is disabled while clearing, which runs synchronously here, and re-enabled on
			// both outcomes. On success the label is set to "0KB" directly rather than measured
			// again.
			qchcRL.setEnabled(false);
			if(DataCleanManager.clearAllCache(activity)){
				Toast.makeText(activity, "清除缓存成功", 700).show();
				cacheSizeTV.setText("0KB");
				qchcRL.setEnabled(true);
			} else {
				Toast.makeText(activity, "清除缓存失败", 700).show();
				qchcRL.setEnabled(true);
			}
			break;
		// Toggles the share panel: a visible panel is hidden with no animation, and a hidden one
		// is shown and slid in with pop_ll_translate.
		case R.id.set_tjhy_RL:
			if (popLL.getVisibility() == View.VISIBLE) {
				popLL.setVisibility(View.GONE);
				return;
			} else {
				popLL.setVisibility(View.VISIBLE);
				Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
						this, R.anim.pop_ll_translate);
				popLL.startAnimation(hyperspaceJumpAnimation);
			}
			break;
		case R.id.set_gghp_RL:
			if(popLL.getVisibility() ==View.VISIBLE){
				popLL.setVisibility(View.GONE);
			}
			// The negative button opens a web page in a browser, and the neutral button only
			// closes the dialog.
			dialog = new AlertDialog.Builder(activity).setMessage("欢迎您对我们做出评价！")
				.setNegativeButton("好的", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("http://weibo.com/0000000000");  
		                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		                startActivity(intent); 
					}
				}).setNeutralButton("不了", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SetActivity.this.dialog.dismiss();
					}
				})
				.show();
			break;
		case R.id.set_gywm_RL:
			if(popLL.getVisibility() ==View.VISIBLE){
				popLL.setVisibility(View.GONE);
			}
			startActivity(new Intent(activity, AboutUsActivity.class));
			break;
		case R.id.set_tuijian_zfj:
			if(popLL.getVisibility() ==View.VISIBLE){
				popLL.setVisibility(View.GONE);
			}
			Uri uri = Uri.parse("http://www.partner-one.example/");  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
            startActivity(intent);
			break;
		case R.id.set_tuijian_fkz:
			if(popLL.getVisibility() ==View.VISIBLE){
				popLL.setVisibility(View.GONE);
			}
			Uri uri_fkz = Uri.parse("http://www.partner-two.example/t/ref");  
            Intent intent_fkz = new Intent(Intent.ACTION_VIEW, uri_fkz);  
            startActivity(intent_fkz);
			break;
		case R.id.set_pop_close_IV:
			popLL.setVisibility(View.GONE);
			break;
		case R.id.set_pop_more_TV:
			if(popLL.getVisibility() ==View.VISIBLE){
				popLL.setVisibility(View.GONE);
			}
			Intent it = new Intent(activity,YqhyActivity.class);
			startActivity(it);
			break;
		case R.id.set_pop_qq:
			// The QQ result comes back through onActivityResult, which forwards it to
			// AppContext.mTencent.
			commonShare.QQShare(new QQListener());
			break;
		case R.id.set_pop_weixin:
			WXShare();
			break;
		case R.id.set_pop_sina:
			sinaShare();
			break;
		case R.id.set_pop_renren:
			commonShare.RenRenShare(new SendRenRenMessageListener());
			break;
		}
	}
	
	/**
	 * Creates and registers a fresh api on each call, then sends a webpage message carrying
	 * shareURL to the chat-session scene. The api is kept for onNewIntent.
	 */
	public void WXShare(){
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareURL;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "最近买东西都在用【学生券】省钱，推荐给你哈！";
		msg.description = "淘宝购物最高能返还50%,注册就送集分宝，签到摇奖还能赚钱！";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	/**
	 * Appends the current milliseconds to type, e.g. "webpage" at 1234 ms gives "webpage1234"; a
	 * null type yields just "1234".
	 */
	public String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * Posts the promo text followed by shareURL, plus the xsqshare drawable as an image, through
	 * the Weibo API registered in initGui.
	 */
	public void sinaShare() {
		TextObject textObject = new TextObject();
		String text ="分享来自#学生券#最近买东西都在用【学生券】省钱，推荐给你哈！淘宝购物最高能返还50%,注册就送集分宝，签到摇奖还能赚钱！";
		textObject.text = text+shareURL;
		
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap  = ImageUtils.drawableToBitmap(activity.getResources().getDrawable(R.drawable.xsqshare));
		imageObject.setImageObject(bitmap);
		
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.imageObject = imageObject;
		weiboMessage.textObject = textObject;
		
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		AppContext.mWeiboShareAPI.sendRequest(SetActivity.this, request);
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	 
	    // Every result is passed on unfiltered, whatever the request code.
	    AppContext.mTencent.onActivityResult(requestCode, resultCode, data);  
	}  
	
	@Override
	public void onResp(BaseResp resp) {
		// handleIntent(getIntent()) here would hand the same answer back to onResp without end
	}

	/**
	 * Incoming WeChat requests are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent, and handleIntent then
		// dispatches any WeChat reply to onReq or onResp on this activity.
		setIntent(intent);
		if (api != null) { // null until a WeChat share was sent
			api.handleIntent(intent, this);
		}
	}
	@Override
	public void onBackPressed() {
		if (popLL.getVisibility() == View.VISIBLE) {
			popLL.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
	
	//实现qq分享的回调函数
	class QQListener implements IUiListener {
		/**
		 * Only cancel and error are shown to the user; a completed share is silent.
		 */
		@Override
		public void onCancel() {
			Toast.makeText(activity, "取消分享", 700).show(); 
		}
		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(activity, "分享失败", 700).show();
		}
	}
	
	//实现人人分享的回调函数
	class SendRenRenMessageListener implements RennShareComponent.SendMessageListener {

        @Override
        public void onSendMessageCanceled(String appId) {
        	Toast.makeText(activity, "取消分享", 700).show(); 
        }

        /**
         * Success is silent. Every failure, whatever the error, shows the same prompt to install a
         * newer Renren client.
         */
        @Override
        public void onSendMessageSuccess(String appId, Bundle bundle) {
            return;
        }

        @Override
        public void onSendMessageFailed(String appId, ShareMessageError error) {
        	Toast.makeText(activity, "请安装新版人人客户端", 700).show(); 
        }
    }
}
