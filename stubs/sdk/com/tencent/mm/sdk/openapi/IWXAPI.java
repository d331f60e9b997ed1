/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): not the real SDK. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	public boolean registerApp(String appId);

	public boolean sendReq(BaseReq req);

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
