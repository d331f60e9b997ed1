/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): not the real SDK. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
