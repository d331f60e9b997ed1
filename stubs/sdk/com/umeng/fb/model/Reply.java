/* Stand-in for Umeng feedback (com.umeng.fb.model): not the real SDK. One message of a conversation. */
package com.umeng.fb.model;

public class Reply {
	public final String content;

	public Reply(String content) {
		this.content = content;
	}
}
