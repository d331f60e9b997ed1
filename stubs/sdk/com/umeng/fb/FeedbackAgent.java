/* Stand-in for Umeng feedback (com.umeng.fb): not the real SDK. The conversation is kept on the
 * phone only (SharedPreferences); nothing is sent to support and no support reply ever comes. */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;

import java.util.UUID;

public class FeedbackAgent {
	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The one conversation of this phone, made on first use. */
	public Conversation getDefaultConversation() {
		SharedPreferences sp = mContext.getSharedPreferences(Conversation.PREFS, Context.MODE_PRIVATE);
		String id = sp.getString("default_conversation_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("default_conversation_id", id).commit();
		}
		return Conversation.findConversationById(mContext, id);
	}
}
