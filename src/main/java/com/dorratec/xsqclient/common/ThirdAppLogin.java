package com.dorratec.xsqclient.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.renn.rennsdk.RennClient;

/**
 * 人人登录: on success msg (what 1, obj the access token) goes to handler, which sends it to the
 * server as "code".
 */
public class ThirdAppLogin {

	public static void RenRenLogin(Activity activity, final Message msg, final Handler handler) {
		final RennClient rennClient = RennClient.getInstance(activity);
		rennClient.setLoginListener(new RennClient.LoginListener() {

			@Override
			public void onLoginSuccess() {
				msg.what = 1;
				msg.obj = rennClient.getAccessToken();
				handler.sendMessage(msg);
			}

			@Override
			public void onLoginCanceled() {
				// nothing sent: the screen stays as it was
			}
		});
		rennClient.login(activity);
	}

}
