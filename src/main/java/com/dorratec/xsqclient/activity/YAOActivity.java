/*
 * Runs a shake-to-draw screen. An accelerometer listener or a button posts SENSOR_SHAKE to a
 * main-thread Handler. When no result or share panel is showing, the Handler vibrates, animates
 * and GETs API.SING, then picks one outcome from the "s" code in the JSON reply: a no-chance
 * notice, a lose panel, a win panel with the server's text, or the login screen. Panels are
 * dismissed through click, which also opens a share panel for WeChat chat, WeChat Moments, QQ,
 * Qzone, Weibo and Renren, each carrying shareURL built from the stored user's id. Success
 * callbacks for WeChat, QQ, Qzone and Renren POST to API.ONCE_MORE and ignore the reply.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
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
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.common.CommonShare;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.util.AllowShake;
import com.dorratec.xsqclient.util.ImageUtils;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that WeChat results, routed through onNewIntent, arrive at
 * onReq and onResp.
 */
public class YAOActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = YAOActivity.class.getSimpleName();
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private TextView noChance_TV, result_yes_show_TV;
    private ImageView noChance_IV, yao_IV;
    private LinearLayout result_no_LL, result_yes_LL, tell_friend_LL;
    /**
     * The message code shared by the sensor listener and the shake button; handleMessage acts on
     * no other value.
     */
    private static final int SENSOR_SHAKE = 10;
    /**
     * Replaced by each WeChat share method and null before the first one; onNewIntent relies on
     * that null check.
     */
    private IWXAPI api;
    private CommonShare commonShare;
    /**
     * shareURL is built once in initGui from userid, and every share method reads it.
     */
    private String userid = "", shareURL;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_yao;
    }

    @Override
    protected void initGui() {
        // 将control赋值为公用的控件
        noChance_TV = (TextView) findViewById(R.id.yao_nochoice_TV);
        noChance_IV = (ImageView) findViewById(R.id.yao_no_chance_IV);
        yao_IV = (ImageView) findViewById(R.id.yao_yao_IV);

        result_no_LL = (LinearLayout) findViewById(R.id.yao_no_result_LL);
        result_yes_LL = (LinearLayout) findViewById(R.id.yao_yes_result_LL);
        tell_friend_LL = (LinearLayout) findViewById(R.id.yao_tell_friend_LL);

        result_yes_show_TV = (TextView) findViewById(R.id.yao_yes_result_show_TV);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Used for the QQ, Qzone and Renren share paths; WeChat and Weibo are driven directly in
        // this class.
        commonShare = new CommonShare(activity);

        // The id is taken only when XSUserService returns a stored object; otherwise userid keeps
        // its initial value.
        if (new XSUserService(activity).getObject() != null) {
            userid = new XSUserService(activity).getObject().getId();
        }
        // The rec query parameter carries userid into every shared link.
        shareURL = "http://www.coupon.example/index.php?rec="+userid;

        // The Weibo API is kept in a static AppContext field that sinaShare sends through, so this
        // must run before any Weibo share.
        AppContext.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        AppContext.mWeiboShareAPI.registerApp();
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Dispatches by view id. The scale animation is loaded on every call but only used by the two
     * cases that reveal the share panel.
     */
    public void click(View view) {

        Animation hyperspaceJumpAnimation = null;
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
                R.anim.yao_scale);
        switch (view.getId()) {
            // Swapping the win panel for the share panel keeps a panel VISIBLE, so the handler's
            // guard still blocks shakes until the share panel is closed.
            case R.id.yao_yes_result_onceMore_IV: // 隐藏结果，显示告知朋友的控件
                result_yes_LL.setVisibility(View.GONE);
                tell_friend_LL.setVisibility(View.VISIBLE);
                tell_friend_LL.startAnimation(hyperspaceJumpAnimation);
                break;
            // INVISIBLE is not VISIBLE, so after this the handler's guard lets the next shake
            // through.
            case R.id.yao_no_result_yes_Btn_IV: // 隐藏result_no_LL布局
                result_no_LL.setVisibility(View.INVISIBLE);
                break;
            // As with the lose panel, INVISIBLE is enough to reopen the shake guard.
            case R.id.yao_yes_result_yes_Btn_IV: // 隐藏result_yes_LL布局
                result_yes_LL.setVisibility(View.INVISIBLE);
                break;
            case R.id.yao_goback_IV: // 返回
                finish();
                break;
            // Tapping the notice hides the image, which clears it from the shake guard, and resets
            // the text to the daily-limit reminder.
            case R.id.yao_no_chance_IV: // 今日机会已经用完
                noChance_IV.setVisibility(View.INVISIBLE);
                noChance_TV.setText("每日一次机会哦");
                break;
            case R.id.yao_tell_close_IV: // 关闭告知朋友分享的控件
                tell_friend_LL.setVisibility(View.GONE);
                break;
            case R.id.yao_tell_weixin_IV: // 微信分享
                WXShare();
                break;
            case R.id.yao_tell_weixin_circle_IV: // 微信朋友圈分享
                WXCircleShare();
                break;
            case R.id.yao_tell_qq_IV: // QQ分享
                // QQ分享链接
                commonShare.QQShare(new QQListener());
                break;
            case R.id.yao_tell_qzone_IV: // QQ空间分享
                commonShare.QZoneShare(new QZoneListener());
                break;
            case R.id.yao_tell_sina_IV: // 新浪微博分享
                sinaShare();
                break;
            case R.id.yao_tell_renren_IV: // 人人网分享
                commonShare.RenRenShare(new SendRenRenMessageListener());
                break;
            // Follows the same path as a physical shake, but without the AllowShake.isAllow()
            // check that the sensor listener applies before posting.
            case R.id.yao_bottom_YAO_IV: // 点击摇一摇按钮
                /**
                 * 摇一摇动画
                 */
                AllowShake.start(2000);
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
                break;
            // Opens the share panel directly, with the same scale animation as the win panel's
            // button.
            case R.id.yao_jhjy_IV: // 激活卷友
                tell_friend_LL.setVisibility(View.VISIBLE);
                tell_friend_LL.startAnimation(hyperspaceJumpAnimation);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause keeps the listener active only while the
        // activity is in the foreground, and the pairing avoids stacking registrations across
        // resumes.
        if (null != sensorManager) {
            // 注册监听函数。
            sensorManager.registerListener(sensorEventListener,
                    sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 解除监听器
        if (null != sensorManager) {
            Log.d("---onPause----->", "sensorManager destory");
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    // 创建感应监听器对象
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        // Accelerometer values are in m/s² and include gravity. A still phone lying flat reads
        // about 9.8 on z, which stays under the threshold of 14, while a jerk that drives any
        // single axis past 14 or below -14 counts as a shake, provided AllowShake.isAllow() is
        // also true.
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 传感器信息改变时执行该方法
            int sensorType = event.sensor.getType(); // 创建一个int型变量，用于获取当前传感器的类型
            float[] values = event.values; // 创建浮点型数组，用于获取传感器的值
            float gravityX = values[0];
            float gravityY = values[1];
            float gravityZ = values[2];

            int shakeThreshold = 14;
            // 判断传感器的类型
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                if ((Math.abs(gravityX) > shakeThreshold || Math.abs(gravityY) > shakeThreshold || Math
                        .abs(gravityZ) > shakeThreshold) && AllowShake.isAllow()) {
                    Log.e(TAG, "摇一摇，摇一摇");
                    /**
                     * 摇一摇动画
                     */
                    AllowShake.start(2000);
                    Message msg = new Message();
                    msg.what = SENSOR_SHAKE;
                    handler.sendMessage(msg);

                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                        // The draw only runs when all four overlays are not VISIBLE. A shake while
                        // the no-chance notice, either result panel or the share panel is showing
                        // is dropped without vibration or request.
                        if (noChance_IV.getVisibility() != View.VISIBLE
                                && result_no_LL.getVisibility() != View.VISIBLE
                                && result_yes_LL.getVisibility() != View.VISIBLE
                                && tell_friend_LL.getVisibility() != View.VISIBLE) {
                            // 震动提醒
                            vibrator.vibrate(200);

                            Animation hyperspaceJumpAnimation = null;
                            hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                                    YAOActivity.this, R.anim.yao_animation);
                            yao_IV.startAnimation(hyperspaceJumpAnimation);
                            // The GET carries no parameters. The reply callbacks below update
                            // views directly, and each outcome makes one overlay VISIBLE, which
                            // blocks further shakes until it is dismissed.
                            AsyncHttpClientUtil.get(AppContext.mainApp,
                                    API.SING,
                                    null, new TextHttpResponseHandler() {
                                        @Override
                                        public void onFailure(int i, Header[] headers, String response, Throwable throwable) {
                                            Toast.makeText(YAOActivity.this, "网络链接失败！", 1000).show();
                                        }

                                        @Override
                                        public void onSuccess(int i, Header[] headers, String response) {
                                            // Both stay null if the body is not JSON or lacks "s".
                                            // If "s" exists but "r" does not, s is set while r
                                            // stays null.
                                            String s = null;
                                            String r = null;
                                            Log.d("---signed-->", response);
                                            try {
                                                s = new JSONObject(response).getString("s");
                                                r = new JSONObject(response).getString("r");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // The "s" value is read as a string and parsed, so "1"
                                            // and 1 both select the win case. For example,
                                            // {"s":"1","r":"text"} shows the win panel with
                                            // "text", and {"s":"-2"} shows the no-chance notice.
                                            // Codes outside -2..1 change nothing.
                                            if (s != null) {
                                                switch (Integer.parseInt(s)) {
                                                    case -2: // 今天机会已经用完
                                                        noChance_TV.setText("您今天机会已经用完了哦");
                                                        noChance_IV.setVisibility(View.VISIBLE);

                                                        Animation noChanceAnimation = AnimationUtils.loadAnimation(
                                                                YAOActivity.this, R.anim.yao_scale);
                                                        noChance_IV.startAnimation(noChanceAnimation);
                                                        break;
                                                    case -1: // 摇一摇结果-NO
                                                        result_no_LL.setVisibility(View.VISIBLE);

                                                        Animation resultNoAnimation = AnimationUtils.loadAnimation(
                                                                YAOActivity.this, R.anim.yao_translate);
                                                        result_no_LL.startAnimation(resultNoAnimation);
                                                        break;
                                                    case 0: // 未登录
                                                        Toast.makeText(YAOActivity.this, "请先登录！", 800).show();
                                                        Intent intent = new Intent(YAOActivity.this,
                                                                LoginActivity.class);
                                                        startActivity(intent);
                                                        break;
                                                    case 1: // 摇一摇结果-YES
                                                        result_yes_LL.setVisibility(View.VISIBLE);
                                                        result_yes_show_TV.setText(r);

                                                        Animation resultYesAnimation = AnimationUtils.loadAnimation(
                                                                YAOActivity.this, R.anim.yao_translate);
                                                        result_yes_LL.startAnimation(resultYesAnimation);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            } else { // not the lottery's JSON
                                                // Reached when "s" could not be read, so the user
                                                // sees the same message as a network failure.
                                                Toast.makeText(YAOActivity.this, "网络链接失败！", 1000).show();
                                            }
                                        }
                                    });

                        }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shares shareURL as a webpage card into a WeChat chat (WXSceneSession). The API is recreated
     * and registered on every call, and the result comes back through onNewIntent to onResp.
     */
    public void WXShare() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");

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
     * Identical to WXShare except for WXSceneTimeline, which posts to WeChat Moments instead of a
     * chat.
     */
    public void WXCircleShare() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareURL;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "最近买东西都在用【学生券】省钱，推荐给你哈！";
        msg.description = "淘宝购物最高能返还50%,注册就送集分宝，签到摇奖还能赚钱！";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Makes a per-request tag by appending the current time in milliseconds. For example, if that
     * time were 1234, then "webpage" gives "webpage1234" and null gives "1234".
     */
    public String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();

    }

    /**
     * Sends one Weibo post combining a text that ends with shareURL and the xsqshare drawable
     * converted to a bitmap. The transaction is the bare millisecond time.
     */
    public void sinaShare() {

        TextObject textObject = new TextObject();
        textObject.text = "分享来自#学生券#最近买东西都在用【学生券】省钱，推荐给你哈！淘宝购物最高能返还50%,注册就送集分宝，签到摇奖还能赚钱！"
                + shareURL;
        ImageObject imageObject = new ImageObject();
        imageObject
                .setImageObject(ImageUtils.drawableToBitmap(activity.getResources().getDrawable(
                        R.drawable.xsqshare)));
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = imageObject;
        weiboMessage.textObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        AppContext.mWeiboShareAPI.sendRequest(this, request);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a completed QQ share reaches QQListener/QZoneListener.onComplete, which reports it
        AppContext.mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only shows a toast; requests that WeChat starts get no further handling.
     */
    @Override
    // 微信发送请求到第三方应用时，会回调到该方法
    public void onReq(BaseReq req) {
        Toast.makeText(activity, "请求分享", 700).show();
    }

    /**
     * Cancelled or failed shares return here without any request. Only ERR_OK reaches the
     * ONCE_MORE POST, whose empty callbacks ignore the reply.
     */
    @Override
    public void onResp(BaseResp resp) {
        // 微信发送的请求将回调到onReq方法，
        // 第三方应用发送到微信的请求处理后的响应结果将回调到onResp方法
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) { // 取消或失败
            return;
        }
        AsyncHttpClientUtil.post(AppContext.mainApp,
                API.ONCE_MORE,
                null, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the WeChat result rather
        // than the launch intent; handleIntent then dispatches it to onReq or onResp on this
        // activity.
        setIntent(intent);
        if (api != null) { // null until a WeChat share was sent
            api.handleIntent(intent, this);
        }
    }

    /**
     * Result callback for QQ shares, reached through the onActivityResult forwarding. Completion
     * POSTs ONCE_MORE, while cancel and error only show a toast.
     */
    class QQListener implements IUiListener {
        @Override
        public void onCancel() {
            Toast.makeText(activity, "取消分享", 700).show();
        }

        @Override
        public void onComplete(Object response) {

            AsyncHttpClientUtil.post(AppContext.mainApp,
                    API.ONCE_MORE,
                    null, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        }
                    });
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(activity, "分享失败", 700)
                    .show();
        }
    }

    /**
     * Result callback for Renren shares. Any failure, whatever the ShareMessageError says, gets
     * the same toast asking for a newer client, and success POSTs ONCE_MORE with the reply
     * ignored.
     */
    class SendRenRenMessageListener implements RennShareComponent.SendMessageListener {

        @Override
        public void onSendMessageCanceled(String appId) {
            Toast.makeText(activity, "取消分享", 700).show();
        }

        @Override
        public void onSendMessageFailed(String appId, ShareMessageError error) {
            Toast.makeText(activity, "请安装新版人人客户端", 700)
                    .show();
        }

        @Override
        public void onSendMessageSuccess(String appId, Bundle bundle) {

            AsyncHttpClientUtil.post(AppContext.mainApp,
                    API.ONCE_MORE,
                    null, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Result callback for Qzone shares, with the same behaviour as QQListener: ONCE_MORE on
     * completion, toasts on cancel or error.
     */
    class QZoneListener implements IUiListener {
        @Override
        public void onCancel() {
            Toast.makeText(activity, "取消分享", 700).show();
        }

        @Override
        public void onComplete(Object response) {
            AsyncHttpClientUtil.post(AppContext.mainApp,
                    API.ONCE_MORE,
                    null, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        }
                    });
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(activity, "分享失败", 700)
                    .show();
        }
    }

}
