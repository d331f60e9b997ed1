/*
 * Tests the customer-feedback screen built on the Umeng feedback library: LXKFActivity gets a
 * conversation id in its intent and fills lxkf_contain with the conversation UI. The test does not
 * look those views up by id; views flattens the tree and the loop picks the list, the input and
 * the send button by type. A sent message must appear both in the list adapter and in the default
 * conversation's stored replies. After the activity is recreated, the container must still hold a
 * single child.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.app.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

public class LXKFActivityTest extends ServerTestCase {

	/** The views of the feedback conversation, in layout order. */
	private static List<View> views(View v, List<View> into) {
		// Pre-order walk: a parent is added before its children. In the caller's loop, a later
		// view of the same type overwrites an earlier one.
		into.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), into);
			}
		}
		return into;
	}

	@Test
	public void messageAppearsInTheConversation() {
		// FragmentD passes the default conversation's id
		String id = new FeedbackAgent(AppContext.mainApp).getDefaultConversation().getId();
		LXKFActivity lxkf = Robolectric.buildActivity(LXKFActivity.class,
				new Intent().putExtra("conversation_id", id)).setup().get();
		// Runs work posted to the main thread so the conversation views are attached before the
		// tree is searched.
		ShadowLooper.idleMainLooper();
		ListView list = null;
		EditText input = null;
		Button send = null;
		for (View v : views(lxkf.findViewById(R.id.lxkf_contain), new ArrayList<View>())) {
			if (v instanceof ListView) {
				list = (ListView) v;
			} else if (v instanceof EditText) {
				input = (EditText) v;
			} else if (v instanceof Button) {
				send = (Button) v;
			}
		}
		input.setText("提现什么时候到账？");
		send.performClick();
		// A count of 1 means only the new message is listed.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("提现什么时候到账？", list.getAdapter().getItem(0));
		// A separate FeedbackAgent reads the default conversation, so this checks that the reply
		// was stored, not only drawn.
		List<Reply> replies = new FeedbackAgent(lxkf).getDefaultConversation().getReplyList();
		assertEquals("提现什么时候到账？", replies.get(0).content);
	}

	@Test
	public void rotationKeepsOneConversation() {
		ActivityController<LXKFActivity> c = Robolectric.buildActivity(LXKFActivity.class,
				new Intent().putExtra("conversation_id", "c1")).setup();
		// recreate tears the activity down and builds it again; a second copy of the conversation
		// view would raise the child count to 2.
		c.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.lxkf_contain)).getChildCount());
	}
}
