/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): not the real SDK. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public static interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
