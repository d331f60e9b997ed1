/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): not the real SDK. */
package com.sina.weibo.sdk.api.share;

/** A share's answer: errCode 0 = ok, 1 = cancelled, 2 = failed. */
public class BaseResponse {
	public int errCode;
}
