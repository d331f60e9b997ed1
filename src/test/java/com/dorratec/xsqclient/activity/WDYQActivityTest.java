/*
 * Tests WDYQActivity's list of invited users against the test server. The first test makes one
 * user the inviter of another, gives the invitee 300 rebate points and adds an unrelated user. It
 * then expects only the invitee in the list, showing 30集分宝, with the empty hint hidden. The second
 * test fails the next invite request during a pull-down. After the failure toast, it checks that
 * the header's loading text is hidden again.
 */
package com.dorratec.xsqclient.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

import phoneapi.Reply;
import phoneapi.Store;

/** Invitations: the users who registered with this one as inviter, with their rebate and reward. */
public class WDYQActivityTest extends ServerTestCase {

	@Test
	public void listsInvitees() {
		Store.User me = server.store().addUser("wdyq", "123456", "wdyq@example.com");
		Store.User friend = server.store().addUser("wdyq_friend", "123456", "wdyq_friend@example.com");
		// Only users whose inviter is me.id belong in the list; wdyq_other has none and must not
		// appear.
		friend.inviter = me.id;
		server.store().addIncome(friend, "返利", 300, "0.00");
		server.store().addUser("wdyq_other", "123456", "wdyq_other@example.com");
		AppContext.mainApp.login("wdyq", "123456", API.LOGIN_HTTP);
		WDYQActivity a = Robolectric.buildActivity(WDYQActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.wdyq_pulltofresh_listview)).getRefreshableView();
		// Row 0 is the header, so the single invitee sits at position 1.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("wdyq_friend", ((TextView) row.findViewById(R.id.item_wdyq_1_TV)).getText());
		// The invitee's 300 rebate points show here as "30集分宝", one tenth of them.
		assertEquals("30集分宝", ((TextView) row.findViewById(R.id.item_wdyq_2_TV)).getText());
		assertEquals(View.GONE, a.findViewById(R.id.wdyq_no_content_LL).getVisibility());
	}

	@Test
	public void failedRefreshEndsTheSpinner() {
		Store.User me = server.store().addUser("wdyq_fail", "123456", "wdyq_fail@example.com");
		server.store().addUser("wdyq_fail_friend", "123456", "wdyq_fail_friend@example.com").inviter = me.id;
		AppContext.mainApp.login("wdyq_fail", "123456", API.LOGIN_HTTP);
		WDYQActivity a = Robolectric.buildActivity(WDYQActivity.class).setup().get();
		// The generic findViewById needs no cast to PullToRefreshListView.
		PullToRefreshListView pull = a.findViewById(R.id.wdyq_pulltofresh_listview);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Only the refresh after the first load fails; the first load has already succeeded.
		server.answerNext("m=invite", 0, Reply.failed());
		pull.pullDown();
		// The toast shows the failure reached the activity; only then is the header checked.
		waitFor(() -> "网络链接失败！".equals(ShadowToast.getTextOfLatestToast()));
		// the header row's loading text
		assertEquals(View.GONE, ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility());
	}
}
