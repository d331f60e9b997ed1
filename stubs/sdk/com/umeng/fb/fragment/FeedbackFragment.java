/* Stand-in for Umeng feedback's FeedbackFragment (com.umeng.fb.fragment): not the real SDK. Lists
 * the conversation's messages, with a text box and a send button that adds the user's message to
 * the conversation kept on the phone. Views are built in code (no resources). */
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the conversation named by the conversation_id argument as a plain list, with a text box
 * and a send button built in code. Send saves non-empty trimmed text through
 * Conversation.addUserReply. refresh does nothing until onCreateView has built the adapter, then
 * re-reads the conversation from storage into it.
 */
public class FeedbackFragment extends Fragment {
	private static final String ARG_ID = "conversation_id";

	private Conversation mConversation;
	private List<String> mContents = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	public static FeedbackFragment newInstance(String conversationId) {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ID, conversationId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		ListView list = new ListView(getActivity());
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mContents);
		list.setAdapter(mAdapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(getActivity());
		final EditText input = new EditText(getActivity());
		input.setHint("请输入您的反馈意见");
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = input.getText().toString().trim();
				if (content.length() > 0) {
					mConversation.addUserReply(content);
					input.setText("");
					refresh();
				}
			}
		});
		bar.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		refresh();
		return root;
	}

	/** Reads the conversation again and shows its messages. */
	public void refresh() {
		if (mAdapter == null) {
			return;
		}
		mConversation = Conversation.findConversationById(getActivity(), getArguments().getString(ARG_ID));
		mContents.clear();
		for (Reply reply : mConversation.getReplyList()) {
			mContents.add(reply.content);
		}
		mAdapter.notifyDataSetChanged();
	}
}
