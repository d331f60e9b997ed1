/* Stand-in for the Weibo SDK's SSO sign-in (com.sina.weibo.sdk.auth.sso): not the real SDK, no Weibo
 * app or server is reached. authorize answers on the main thread as a user who agrees would:
 * onComplete gets a Bundle with uid, access_token (made of the app key and a counter) and
 * expires_in. No activity result is ever sent, so authorizeCallBack has nothing to do. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private static int sLogins;

	private AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mAuthInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		int n = ++sLogins;
		final Bundle values = new Bundle();
		values.putString("uid", String.valueOf(n));
		values.putString("access_token", "sina-" + mAuthInfo.getAppKey() + "-" + n);
		values.putString("expires_in", "157679999");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// authorize answers directly; no activity result comes back
	}
}
