/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): not the real SDK. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public static interface Response {
		public void onResponse(BaseResponse baseResp);
	}
}
