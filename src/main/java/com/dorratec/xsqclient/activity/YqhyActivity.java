/*
 * Builds an invitation link from the stored user's id and lets the user pass it on: to WeChat
 * chats or timeline, to QQ and QZone through CommonShare, to Weibo, to Renren, as a QR code
 * overlay, or as text copied to the clipboard. initGui sets shareURL, commonShare and the Weibo
 * API that the handlers in click read. initData loads a ranking page into a WebView inside a
 * ScrollView. QQ results come back through onActivityResult, which forwards them to
 * AppContext.mTencent. WeChat replies arrive through onNewIntent and are handed to whichever api
 * instance the last WeChat share created.
 */
package com.dorratec.xsqclient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.zxing.WriterException;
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
import com.dorratec.xsqclient.common.EWMUtil;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.util.ImageUtils;

/**
 * 主要功能 : 邀请好友。
 */
public class YqhyActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * The invitation link is built once in initGui and reused by the QR code, the clipboard text,
     * both WeChat messages and the Weibo text.
     */
    private String shareURL;
    private WebView rankWV;
    private ImageView showEWM;
    private ScrollView scrollView;
    private RelativeLayout showLayout;

    private AlertDialog dialog;
    /**
     * Holds the QR code made on the latest QR tap; it is recycled when the overlay is tapped shut.
     */
    private Bitmap bitmap;
    private CommonShare commonShare;
    private String userid = "";

    /**
     * Written by both WeChat share methods and read in onNewIntent to route WeChat replies back to
     * this activity.
     */
    private IWXAPI api;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_yqhy;
    }

    @Override
    protected void initGui() {
        showEWM = (ImageView) findViewById(R.id.yqhy_ewm_show_IV);
        showLayout = (RelativeLayout) findViewById(R.id.yqhy_ewm_layout_LL);
        rankWV = (WebView) findViewById(R.id.yqhy_webview);
        scrollView = (ScrollView) findViewById(R.id.yqhy_scrollVoiew);

        // When no user object is stored, userid keeps its empty default and the link is built
        // without an id.
        if (new XSUserService(activity).getObject() != null) {
            userid = new XSUserService(activity).getObject().getId();
        }
        shareURL = "http://www.shop.example/index.php?rec=" + userid;
        commonShare = new CommonShare(activity);

        /** SDK初始化 **/
        AppContext.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(YqhyActivity.this, "YOUR_WEIBO_APP_KEY");
        // The instance stored in AppContext is the one sinaShare sends through, so a Weibo share
        // relies on initGui having run first.
        AppContext.mWeiboShareAPI.registerApp();
    }

    @Override
    protected void initAction() {
        // Tapping the overlay closes it. The ImageView is cleared before the bitmap is recycled so
        // the view is not left holding a freed bitmap.
        showLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEWM.setImageBitmap(null);
                bitmap.recycle();
                showLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        // The ranking page comes from the API host with the m=invite_rank query.
        rankWV.loadUrl(API.URL_API_HOST + "?m=invite_rank");
        // The WebView's own scroll bars are hidden; the enclosing ScrollView does the scrolling,
        // and onPageFinished below moves it back to its top.
        rankWV.setVerticalScrollBarEnabled(false);
        rankWV.setVerticalScrollbarOverlay(false);
        rankWV.setHorizontalScrollBarEnabled(false);
        rankWV.setHorizontalScrollbarOverlay(false);
        rankWV.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //滚动到指定位置
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Dispatches taps by view id; an id not listed here falls through to the default case and does
     * nothing.
     */
    @SuppressLint("NewApi")
    public void click(View view) {
        switch (view.getId()) {
            case R.id.yqhy_goback_IV:
                finish();
                break;
            case R.id.yqhy_tggl_IV:
                // 推广攻略一键入口描述文件界面
                Intent intent = new Intent(activity, HelpTextActivity.class);
                intent.putExtra("tag", 4);
                startActivity(intent);
                break;
            case R.id.yqhy_weixin_pyq_IV:
                // 微信朋友圈
                WXCircleShare();
                break;
            case R.id.yqhy_weixin_IV:
                // 微信好友
                WXShare();
                break;
            case R.id.yqhy_qq_IV:
                // QQ
                commonShare.QQShare(new QQListener());
                break;
            case R.id.yqhy_qq_qzone_IV:
                // QQ空间
                commonShare.QZoneShare(new QQListener());
                break;
            case R.id.yqhy_sina_IV:
                // 新浪微博
                sinaShare();
                break;
            case R.id.yqhy_renren_IV:
                // 人人网
                commonShare.RenRenShare(new SendRenRenMessageListener());
                break;
            case R.id.yqhy_ewm_IV:
                // 邀请二维码
                try {
                    // A fresh QR bitmap is encoded from shareURL on every tap, replacing the one
                    // the field held before.
                    bitmap = EWMUtil.Create2DCode(shareURL);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                showLayout.setVisibility(View.VISIBLE);
                showEWM.setImageBitmap(bitmap);
                // The overlay is made visible before the yao_scale animation starts, so the
                // animation plays on a shown view.
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(activity, R.anim.yao_scale);
                showLayout.startAnimation(hyperspaceJumpAnimation);
                break;
            case R.id.yqhy_copy_url_IV:
                // 复制邀请地址
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the promotional sentence followed by the trimmed invitation
                // link.
                cmb.setText("最近买东西都在用【学生券】省钱，推荐给你哈!淘宝购物最高能返还50%,注册就送集分宝，" +
                        "签到摇奖还能赚钱!," + shareURL.trim());
                // The dialog is kept in a field because the listener's own dialog parameter
                // shadows it; the button dismisses it through YqhyActivity.this.dialog.
                dialog = new AlertDialog.Builder(activity).setMessage("链接已经复制到剪切板！")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                YqhyActivity.this.dialog.dismiss();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    public void WXShare() {
        // The api field is replaced on every WeChat share; onNewIntent acts on the latest instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The message carries only the link, a title and a description; WXCircleShare builds the
        // same message and differs only in the scene it targets.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareURL;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "最近买东西都在用【学生券】省钱，推荐给你哈！";
        msg.description = "淘宝购物最高能返还50%,注册就送集分宝，签到摇奖还能赚钱！";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the current milliseconds; for example,
        // "webpage" at 1234 ms gives "webpage1234".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到好友会话
        api.sendReq(req);

    }

    public void WXCircleShare() {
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
        req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈
        api.sendReq(req);

    }

    /**
     * A null type yields the bare millisecond count, such as "1234". Any other type is used as a
     * prefix, so each send gets a time-based id.
     */
    public String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Sends one Weibo post that combines the promotional text and link with an image, using the
     * API registered in initGui. The request's transaction is the current time in milliseconds as
     * a string.
     */
    public void sinaShare() {
        String msContent = "分享来自#学生券#最近买东西都在用【学生券】省钱，推荐给你哈！淘宝购物最高能返还50%,注册就送集分宝，签到摇奖还能赚钱！";
        TextObject textObject = new TextObject();
        textObject.text = msContent + shareURL;

        // The drawable is turned into a Bitmap because ImageObject is filled from a bitmap.
        Drawable image = activity.getResources().getDrawable(R.drawable.xsqshare);
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(ImageUtils.drawableToBitmap(image));

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = imageObject;
        weiboMessage.textObject = textObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        AppContext.mWeiboShareAPI.sendRequest(this, request);

    }

    @Override
    public void onReq(BaseReq req) {
        // handleIntent(getIntent()) here would hand the same request back to onReq without end
    }

    /**
     * QQ 的回调函数
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to the Tencent instance lets the QQ SDK report the share outcome
        // to the QQListener passed in click.
        AppContext.mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResp(BaseResp resp) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that getIntent() returns it rather than the one that started
        // the activity.
        setIntent(intent);
        if (api != null) { // null until a WeChat share was sent
            // Passing this as the handler means onReq or onResp receives the parsed WeChat
            // message.
            api.handleIntent(intent, this);
        }
    }

    /**
     * Reports QQ and QZone outcomes. A completed share stays silent, while a cancel or an error
     * shows a toast.
     */
    class QQListener implements IUiListener {

        @Override
        public void onCancel() {
            Toast.makeText(YqhyActivity.this.activity, "取消分享", 700).show();
        }

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError error) {
            Toast.makeText(YqhyActivity.this.activity, "分享失败", 700).show();
        }

    }


    /**
     * Reports Renren outcomes. Success is silent, and any failure, whatever its error, asks the
     * user to install a newer client.
     */
    class SendRenRenMessageListener implements RennShareComponent.SendMessageListener {
        @Override
        public void onSendMessageSuccess(String transaction, Bundle response) {
        }

        @Override
        public void onSendMessageCanceled(String transaction) {
            Toast.makeText(YqhyActivity.this.activity, "取消分享", 700).show();
        }

        @Override
        public void onSendMessageFailed(String transaction, ShareMessageError error) {
            Toast.makeText(YqhyActivity.this.activity, "请安装新版人人客户端", 700).show();
        }
    }

}
