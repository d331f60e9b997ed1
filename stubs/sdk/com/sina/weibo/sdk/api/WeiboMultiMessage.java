/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): not the real SDK. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
