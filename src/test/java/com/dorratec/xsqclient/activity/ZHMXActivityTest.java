/*
 * Tests the income-details screen against the test server. Each test calls open, which seeds a
 * user with twelve income records, logs in, builds the activity and waits for the first page of
 * ten rows. The first test pulls up and gets the last two records. The second makes the first
 * pull-up fail and checks that a second pull-up still brings them. The third checks that a late
 * answer for the other tab leaves the income list alone.
 */
package com.dorratec.xsqclient.activity;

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

/** Account details: income records newest first, ten a page, the next page on pull-up. */
public class ZHMXActivityTest extends ServerTestCase {

	/** A user with 12 income records, logged in, on the screen with the first page shown. */
	private static ZHMXActivity open(String name) {
		// Record i gets the title "返利"+i and the amount i, so with newest first record 12 heads
		// the list and record 1 ends it.
		Store.User u = server.store().addUser(name, "123456", name + "@example.com");
		for (int i = 1; i <= 12; i++) {
			server.store().addIncome(u, "返利" + i, i, "0.00");
		}
		// Logging in before the activity is built means its first request already carries this
		// user's session.
		AppContext.mainApp.login(name, "123456", API.LOGIN_HTTP);
		ZHMXActivity a = Robolectric.buildActivity(ZHMXActivity.class).setup().get();
		// a header and a footer row around the records
		waitFor(() -> list(a).getAdapter().getCount() == 10 + 2);
		return a;
	}

	private static ListView list(ZHMXActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.zhmx_pulltofresh_listview)).getRefreshableView();
	}

	@Test
	public void incomePagesByPullUp() {
		ZHMXActivity a = open("zhmx");
		PullToRefreshListView pull = a.findViewById(R.id.zhmx_pulltofresh_listview);
		ListView list = pull.getRefreshableView();
		// Position 0 is the header row, so position 1 holds the newest record, number 12.
		assertEquals("返利12", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_sr_1_TV)).getText());
		pull.pullUp();
		waitFor(() -> list.getAdapter().getCount() == 12 + 2);
		// Rows 1 to 12 hold records 12 down to 1, so row 12 is record 1, which arrived on page 2
		// and shows amount 1.
		assertEquals("1", ((TextView) list.getAdapter().getView(12, null, list).findViewById(R.id.item_sr_2_TV)).getText());
	}

	@Test
	public void failedPullUpAsksTheSamePageAgain() {
		ZHMXActivity a = open("zhmx_failed");
		PullToRefreshListView pull = a.findViewById(R.id.zhmx_pulltofresh_listview);
		// Only the next request matching this query gets the failure; the retry after it is
		// answered normally.
		server.answerNext("m=mingxi&do=in", 0, Reply.failed());
		pull.pullUp();
		waitFor(() -> "获取明细列表失败...".equals(ShadowToast.getTextOfLatestToast()));
		pull.pullUp();
		// Reaching 14 rows shows that the retry asked for page 2 again and did not skip it.
		waitFor(() -> list(a).getAdapter().getCount() == 12 + 2);
	}

	@Test
	public void lateReplyOfTheTabLeftIsDropped() {
		ZHMXActivity a = open("zhmx_late");
		// The next out-tab request is answered after a delay of 300, so its reply comes after the
		// user has already switched back.
		server.answerNext("m=mingxi&do=out", 300, null);
		a.findViewById(R.id.zhmx_top_tx_IB).performClick();
		a.findViewById(R.id.zhmx_top_sr_IB).performClick();
		// The test waits a fixed 1.5 seconds of wall time, long enough for the delayed reply to
		// arrive, because there is no event to wait for.
		long late = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > late);
		// The list still has ten records plus the two extra rows, so the late out-tab reply was
		// not applied to it.
		assertEquals(10 + 2, list(a).getAdapter().getCount());
	}
}
