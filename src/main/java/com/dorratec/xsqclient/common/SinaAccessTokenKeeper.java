/*
 * Saves a Weibo OAuth token as one string in the private sina_token preferences, overwriting any
 * earlier value under access_token.
 */
package com.dorratec.xsqclient.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the last Weibo token in SharedPreferences.
 */
public class SinaAccessTokenKeeper {

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences("sina_token",
				Context.MODE_PRIVATE).edit();
		editor.putString("access_token", token.toString());
		// commit writes synchronously, so the value is stored before the method returns.
		editor.commit();
	}

}
