/*
 * Tests WDFLActivity's order tabs against the test server. open seeds one taobao order and one
 * mall order, logs in and starts the screen. The tests then switch tab, run the main looper one
 * task at a time, delay or fail the server's reply, or use a user with no orders. text reads one
 * field of a row through the adapter, shifted past the header. list unwraps the pull-to-refresh
 * view's ListView. server is used from static helpers, so it is shared by every test.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Reply;
import phoneapi.Store;

/** Rebate orders: the Taobao and mall tabs; with none, the empty view leads to the 9.9 list. */
public class WDFLActivityTest extends ServerTestCase {

	/**
	 * With a null convertView, getView binds a fresh row view rather than reusing one on screen.
	 */
	private static String text(ListView list, int row, int id) {
		// row 0 is the list's header
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	/** A user with one order of each kind, logged in, on the screen. */
	private static WDFLActivity open(String name) {
		Store.User u = server.store().addUser(name, "123456", name + "@example.com");
		// The 120 shows on the taobao tab as "120集分宝"; the mall order's 9.95 shows as "9.95元".
		server.store().addOrder(u, "taobao", "纯棉T恤", "29.00", "120", "已返利");
		server.store().addOrder(u, "mall", "京东", "199.00", "9.95", "待返利");
		AppContext.mainApp.login(name, "123456", API.LOGIN_HTTP);
		return Robolectric.buildActivity(WDFLActivity.class).setup().get();
	}

	private static ListView list(WDFLActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.wdfl_pulltofresh_listview)).getRefreshableView();
	}

	@Test
	public void tabsShowTheirOrders() {
		WDFLActivity a = open("wdfl");
		ListView list = list(a);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("120集分宝", text(list, 0, R.id.item_wdfl_fan));
		a.findViewById(R.id.wdfl_top_scdd_IB).performClick();
		// Both tabs hold 3 rows, so the count alone cannot tell them apart; the wait also needs
		// the mall row's text.
		waitFor(() -> list.getAdapter().getCount() == 3 && text(list, 0, R.id.item_wdfl_fan).equals("9.95元"));
		assertEquals("京东，", text(list, 0, R.id.item_wdfl_name));
	}

	@Test
	public void listHearsOfTheNewRowsBeforeTheNextLayout() throws Exception {
		WDFLActivity a = open("wdfl_notify");
		ListView list = list(a);
		waitFor(() -> list.getCount() == 3);
		a.findViewById(R.id.wdfl_top_scdd_IB).performClick();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// This caps the loop at 15 seconds; the final assertion fails if the rows never arrive.
		long end = System.currentTimeMillis() + 15000;
		// one main-thread task at a time: a layout pass may come between any two
		while (list.getCount() < 3 && System.currentTimeMillis() < end) {
			// An idle looper means the reply has not been posted yet, so the loop sleeps briefly
			// instead of spinning.
			if (looper.isIdle()) {
				Thread.sleep(20);
			} else {
				looper.runOneTask();
			}
			// After every single task, the ListView's own count must equal the adapter's. That
			// means the adapter told the list of its new rows in the same task that added them.
			assertEquals(list.getAdapter().getCount(), list.getCount());
		}
		assertEquals(3, list.getCount());
	}

	@Test
	public void lateReplyOfTheTabLeftIsDropped() {
		// Makes the first taobao order reply come late, so it lands after the switch to the mall
		// tab.
		server.answerNext("m=order&do=taobao", 300, null);
		WDFLActivity a = open("wdfl_late");
		ListView list = list(a);
		a.findViewById(R.id.wdfl_top_scdd_IB).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3 && text(list, 0, R.id.item_wdfl_fan).equals("9.95元"));
		// Waits on past the late reply; the list must still show the one mall row.
		long late = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > late);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("9.95元", text(list, 0, R.id.item_wdfl_fan));
	}

	@Test
	public void failedFirstPageClosesTheDialog() {
		// The first taobao order request gets a failed reply.
		server.answerNext("m=order&do=taobao", 0, Reply.failed());
		open("wdfl_failed");
		waitFor(() -> "获取订单列表失败...".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog from the first page must be dismissed even though the request failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noOrdersLeadToTheBargains() {
		server.store().addUser("wdfl_none", "123456", "wdfl_none@example.com");
		AppContext.mainApp.login("wdfl_none", "123456", API.LOGIN_HTTP);
		WDFLActivity a = Robolectric.buildActivity(WDFLActivity.class).setup().get();
		// With no orders, the empty hint shows instead of rows.
		waitFor(() -> a.findViewById(R.id.wdfl_no_content_hint_RL).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.wdfl_no_content_goLook_IV).performClick();
		// The click starts the activity at once, so no wait is needed.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
		// Reading with default 0 shows that the click really passed titleName 1.
		assertEquals(1, next.getIntExtra("titleName", 0));
	}
}
