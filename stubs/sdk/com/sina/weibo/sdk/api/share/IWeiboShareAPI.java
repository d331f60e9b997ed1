/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): not the real SDK. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	public boolean registerApp();

	public boolean sendRequest(Activity activity, BaseRequest request);

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
