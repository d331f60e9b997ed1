/* Stand-in for Umeng feedback (com.umeng.fb): not the real SDK. */
package com.umeng.fb;

import java.util.List;

import com.umeng.fb.model.Reply;

public interface SyncListener {
	public void onReceiveDevReply(List<Reply> replyList);

	public void onSendUserReply(List<Reply> replyList);
}
