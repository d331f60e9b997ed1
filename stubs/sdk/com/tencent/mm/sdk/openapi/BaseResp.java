/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): not the real SDK. */
package com.tencent.mm.sdk.openapi;

/** The answer to a request, handed to IWXAPIEventHandler.onResp. */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	/** ERR_OK when the share was sent, else why not. */
	public int errCode;
}
