/* Stand-in for the Weibo SDK's share API (com.sina.weibo.sdk.api.share): not the real SDK, no Weibo
 * app is reached. sendRequest answers as the Weibo app does: it starts, in this app's package, the
 * activity whose manifest <intent-filter> declares the action ACTION_SDK_REQ_ACTIVITY below (with
 * category DEFAULT), carrying the errCode as an extra; handleWeiboResponse hands an intent with that
 * extra to onResponse and returns false for any other intent.
 * Test switch: nextErrCode (0 = ok, 1 = cancel, 2 = failed) is the errCode of the next share's
 * answer; it goes back to 0 once used. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	/** The errCode the next share answers with: 0 = ok, 1 = cancel, 2 = failed. */
	public static int nextErrCode;

	private static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
	private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				Intent answer = new Intent(ACTION_SDK_REQ_ACTIVITY);
				answer.setPackage(activity.getPackageName());
				answer.putExtra(EXTRA_ERRCODE, nextErrCode);
				nextErrCode = 0;
				if (answer.resolveActivity(activity.getPackageManager()) == null) {
					return false;
				}
				activity.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
