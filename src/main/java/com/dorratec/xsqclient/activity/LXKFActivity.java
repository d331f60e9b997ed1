/*
 * Hosts the feedback conversation screen. initGui puts a FeedbackFragment for the conversation_id
 * extra into lxkf_contain, initData syncs the default conversation and shows a toast when
 * developer replies arrive, and onNewIntent refreshes the fragment already shown.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.fragment.FeedbackFragment;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.dorratec.xsqclient.R;

import java.util.List;

public class LXKFActivity extends BaseActivity {
    private FeedbackFragment mFeedbackFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Depends on initGui having created the fragment; the new intent's extras are not read,
		// and the existing fragment is just reloaded.
		mFeedbackFragment.refresh();
	}
	@Override
	protected int getContentLayout() {
		return R.layout.activity_lxkf;
	}

	@Override
	protected void initGui() {
		Intent intent = getIntent();
        String conversation_id = intent.getStringExtra("conversation_id");
        mFeedbackFragment = FeedbackFragment.newInstance(conversation_id);
        // replace: a fragment restored after recreation makes way for this one
        getSupportFragmentManager().beginTransaction().replace(R.id.lxkf_contain, mFeedbackFragment).commit();
		
	}

	@Override
	protected void initAction() {
		
	}

	@Override
	protected void initData() {
		// A new agent is made on each initData call, and the sync uses its default conversation,
		// not the conversation_id extra.
		FeedbackAgent agent = new FeedbackAgent(activity);
		Conversation conversation = agent.getDefaultConversation();
		conversation.sync(new SyncListener() {
			
			@Override
			public void onSendUserReply(List<Reply> replyList) {
				
			}
			
			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				// Only a non-empty list of developer replies triggers the notice; the user's own
				// sent replies are ignored.
				if (!replyList.isEmpty()) {
					Toast.makeText(activity, "产品经理已经回复您了，快看看吧！",1000).show();
				}
			}
		});
	}
	
	public void click(View view) {
		switch (view.getId()) {
		case R.id.lxkf_top_goback_IV:
			this.finish();
			break;

		default:
			break;
		}
	}

}
