package com.dorratec.xsqclient.common;

import android.app.Activity;
import android.os.Bundle;

import com.renn.sharecomponent.RennShareComponent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.service.db.XSUserService;

/**
 * QQ, QQ空间 and 人人 share of the invitation link (rec = the stored user's id), with the same
 * title and summary as the WeChat shares. The result goes to the listener given.
 */
public class CommonShare {
	private Activity activity;
	private Bundle params = new Bundle();

	public CommonShare(Activity activity) {
		this.activity = activity;
		if (AppContext.mTencent == null) {
			AppContext.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		}
		String userid = "";
		User user = new XSUserService(activity).getObject();
		if (user != null) {
			userid = user.getId();
		}
		params.putString("title", "最近买东西都在用【学生券】省钱，推荐给你哈！");
		params.putString("summary", "淘宝购物最高能返还50%,注册就送集分宝，签到摇奖还能赚钱！");
		params.putString("targetUrl", "http://www.shop.example/index.php?rec=" + userid);
	}

	public void QQShare(IUiListener listener) {
		AppContext.mTencent.shareToQQ(activity, params, listener);
	}

	public void QZoneShare(IUiListener listener) {
		AppContext.mTencent.shareToQzone(activity, params, listener);
	}

	public void RenRenShare(RennShareComponent.SendMessageListener listener) {
		RennShareComponent.getInstance(activity).sendMessage(activity, params, listener);
	}
}
