/* Stand-in for Umeng feedback (com.umeng.fb.model): not the real SDK. A conversation kept on the
 * phone (SharedPreferences, the replies as a JSON array under the conversation id). sync answers on
 * the main thread that nothing was sent and no support reply came. */
package com.umeng.fb.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Conversation {
	public static final String PREFS = "umeng_fb";

	private Context mContext;
	private String mId;
	private List<Reply> mReplies = new ArrayList<Reply>();

	private Conversation(Context context, String id) {
		mContext = context.getApplicationContext();
		mId = id;
	}

	public static Conversation findConversationById(Context context, String id) {
		Conversation conversation = new Conversation(context, id);
		String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(id, "[]");
		try {
			JSONArray array = new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				conversation.mReplies.add(new Reply(array.getString(i)));
			}
		} catch (JSONException e) {
			// written by addUserReply only
		}
		return conversation;
	}

	public String getId() {
		return mId;
	}

	public List<Reply> getReplyList() {
		return mReplies;
	}

	public void addUserReply(String content) {
		mReplies.add(new Reply(content));
		JSONArray array = new JSONArray();
		for (Reply reply : mReplies) {
			array.put(reply.content);
		}
		mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(mId, array.toString()).commit();
	}

	public void sync(final SyncListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSendUserReply(new ArrayList<Reply>());
				listener.onReceiveDevReply(new ArrayList<Reply>());
			}
		});
	}
}
