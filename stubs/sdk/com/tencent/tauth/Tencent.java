/* Stand-in for the Tencent QQ SDK (com.tencent.tauth): not the real SDK, no QQ app or server is
 * reached. login, shareToQQ and shareToQzone answer their listener on the main thread, as a user
 * who agrees would: login hands onComplete a JSONObject with access_token/openid/expires_in and
 * getAccessToken() then returns that token (made of the app id and a counter). No activity result
 * (10100) is ever sent, so handleLoginData and onActivityResult have nothing to do.
 * Test switch: nextResult (0 = complete, 1 = cancel, 2 = error) sets how the next login or share
 * answers; it goes back to 0 once used. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** How the next login or share answers: 0 = complete, 1 = cancel, 2 = error. */
	public static int nextResult;

	private static int sLogins;

	private String mAppId;
	private String mAccessToken;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final int n = ++sLogins;
		answer(listener, new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					mAccessToken = "qq-" + mAppId + "-" + n;
					response.put("access_token", mAccessToken);
					response.put("openid", "openid-" + n);
					response.put("expires_in", "7776000");
				} catch (JSONException e) {
					// put of a String never fails
				}
				listener.onComplete(response);
			}
		});
		return 0;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void handleLoginData(Intent data, IUiListener listener) {
		// login answers directly; no login activity result comes back
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(listener);
	}

	private void share(final IUiListener listener) {
		answer(listener, new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}

	/** Posts the answer to the main thread: complete runs, or cancel/error as nextResult says. */
	private static void answer(final IUiListener listener, final Runnable complete) {
		final int result = nextResult;
		nextResult = 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result == 1) {
					listener.onCancel();
				} else if (result == 2) {
					listener.onError(new UiError(-1, "error", null));
				} else {
					complete.run();
				}
			}
		});
	}
}
