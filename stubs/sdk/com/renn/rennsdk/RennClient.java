/* Stand-in for the Renren SDK's sign-in (com.renn.rennsdk): not the real SDK, no Renren app or
 * server is reached. login answers on the main thread as a user who agrees would: the access token
 * becomes "renren-" and a counter, then the listener's onLoginSuccess runs. */
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RennClient {

	public static interface LoginListener {
		public void onLoginSuccess();

		public void onLoginCanceled();
	}

	private static RennClient sInstance;
	private static int sLogins;

	private LoginListener mLoginListener;
	private String mAccessToken;

	public static synchronized RennClient getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RennClient();
		}
		return sInstance;
	}

	public void setLoginListener(LoginListener listener) {
		mLoginListener = listener;
	}

	public void login(Activity activity) {
		final LoginListener listener = mLoginListener;
		final int n = ++sLogins;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mAccessToken = "renren-" + n;
				listener.onLoginSuccess();
			}
		});
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
