/* Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth): not the real SDK.
 * getToken() is the access token alone: it is what the app posts to its server as "code". */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mAccessToken;
	private long mExpiresTime;

	/** Reads access_token and expires_in (seconds from now) from an authorize answer. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mAccessToken = values.getString("access_token");
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && mExpiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return mAccessToken;
	}
}
