/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): not the real SDK. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	private String mAppKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
	}

	public String getAppKey() {
		return mAppKey;
	}
}
