/*
 * Tests the home tab of the main screen against the test server: its slides, feed paging, product
 * pages, likes, search, and recovery from failed or unreadable answers. In the feed's ListView,
 * position 0 is the pull header, 1 is the slides header, the products follow, and the last row is
 * the pull footer. items and item turn product counts and indices into those positions. Tests that
 * take a product out of the store put it back in finally. next waits for any activity start that
 * the main screen records.
 */
package com.dorratec.xsqclient.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.activity.CommonActivity;
import com.dorratec.xsqclient.activity.LoginActivity;
import com.dorratec.xsqclient.activity.MainActivity;
import com.dorratec.xsqclient.activity.SearchWebActivity;
import com.dorratec.xsqclient.activity.ShowCommodityActivity;
import com.dorratec.xsqclient.activity.TeachActivity;
import com.dorratec.xsqclient.adapter.CommonAdapter;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.Commodity;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Reply;
import phoneapi.Store;

public class FragmentATest extends ServerTestCase {

	/**
	 * Set by openHome; every helper reads views from it, so a test must call openHome first.
	 */
	private MainActivity main;

	/** Opens the app's main screen on its home tab and waits for the first feed page. */
	private void openHome() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The feed view appears only after the home fragment is attached, so it is checked for
		// null before its rows are counted.
		waitFor(() -> main.findViewById(R.id.main_pulltofresh_listview) != null && items() > 0);
	}

	private void login(String name) {
		server.store().addUser(name, "123456", name + "@example.com");
		AppContext.mainApp.login(name, "123456", API.LOGIN_HTTP);
	}

	private PullToRefreshListView feed() {
		return (PullToRefreshListView) main.findViewById(R.id.main_pulltofresh_listview);
	}

	private ListView list() {
		return feed().getRefreshableView();
	}

	/** Products in the list (without the pull header, the slides header and the pull footer). */
	private int items() {
		// Example: 13 rows, minus the two headers and the footer, is 10 products.
		return list().getCount() - 3;
	}

	private Commodity item(int i) {
		// Adding 2 skips both headers, so item(0) sits at list position 2.
		return (Commodity) list().getItemAtPosition(i + 2);
	}

	private ViewPager slides() {
		return (ViewPager) main.findViewById(R.id.zhuan_page);
	}

	/** Whether the pull footer shows a load running. */
	private boolean loading() {
		// The footer is built on its own through the adapter; its first child is visible only
		// while a load is running.
		ViewGroup footer = (ViewGroup) list().getAdapter().getView(list().getCount() - 1, null, list());
		return footer.getChildAt(0).getVisibility() == View.VISIBLE;
	}

	private Intent next() {
		// The array lets the polling lambda keep the intent it found, since captured locals must
		// be effectively final.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void serverSlidesAdvanceAndOpenTheirScreens() {
		openHome();
		// The adapter is set only once the server's slides have arrived.
		waitFor(() -> slides().getAdapter() != null);
		// the three server slides plus a copy at each end; the first real slide is shown
		assertEquals(5, slides().getAdapter().getCount());
		assertEquals(1, slides().getCurrentItem());
		// The slide view with id 1, the first real slide, opens the tutorial.
		slides().findViewById(1).performClick();
		assertEquals(TeachActivity.class.getName(), next().getComponent().getClassName());
		// Each poll moves the clock on one second and ends the current scroll, so the automatic
		// advance can move from slide 1 to 3 within the wait.
		waitFor(() -> {
			// time passes and a frame ends the page's scroll, as the screen would
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			slides().computeScroll();
			return slides().getCurrentItem() == 3;
		});
		// The slide view with id 2 opens the first price list, the same list the first price
		// button opens.
		slides().findViewById(2).performClick();
		Intent list = next();
		assertEquals(CommonActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(1, list.getIntExtra("titleName", 0));
	}

	@Test
	public void feedPagesAndOpensThePriceLists() {
		openHome();
		assertEquals(10, items());
		String firstOfPage2;
		feed().pullUp();
		waitFor(() -> items() == 20);
		// The first product of page 2 is kept, so later pull-ups can be checked to fetch the same
		// page.
		firstOfPage2 = item(10).getId();
		// A pull-down reloads page 1 alone and drops page 2, so the count falls back to ten.
		feed().pullDown();
		waitFor(() -> items() == 10);
		// after the pull-down the next pull-up asks for page 2 again
		feed().pullUp();
		waitFor(() -> items() == 20);
		assertEquals(firstOfPage2, item(10).getId());
		// so does it after leaving the home tab and coming back to its first page
		main.findViewById(R.id.main_RB2_fl).performClick();
		waitFor(() -> feed() == null);
		main.findViewById(R.id.main_RB1_yh).performClick();
		waitFor(() -> feed() != null && items() == 10);
		feed().pullUp();
		waitFor(() -> items() == 20);
		assertEquals(firstOfPage2, item(10).getId());

		// The three price buttons must open CommonActivity with titleName 1, 2 and 3, in that
		// order.
		int[] buttons = { R.id.main_4btn_99_IV, R.id.main_4btn_199_IV, R.id.main_4btn_xsj_IV };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent list = next();
			assertEquals(CommonActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(i + 1, list.getIntExtra("titleName", 0));
		}
	}

	@Test
	public void productOpensItsPageForALoggedInUser() {
		openHome();
		// Position 2 is the first product; with no login, tapping it gives the login toast and
		// opens LoginActivity.
		list().performItemClick(null, 2, 0);
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		login("a_open");
		// The product is read before the tap so its id and title can be compared with the page
		// that opens.
		Commodity product = item(0);
		list().performItemClick(null, 2, 0);
		Intent page = next();
		assertEquals(ShowCommodityActivity.class.getName(), page.getComponent().getClassName());
		// The page address is the server's base address plus /page/item, the product id and .html.
		assertEquals(server.baseUrl() + "/page/item" + product.getId() + ".html", page.getStringExtra("URL"));
		ShowCommodityActivity shown = Robolectric.buildActivity(ShowCommodityActivity.class, page).setup().get();
		assertEquals(product.getTitle(),
				((TextView) shown.findViewById(R.id.showcommodity_title_TV)).getText().toString());
		assertEquals(page.getStringExtra("URL"),
				shadowOf((android.webkit.WebView) shown.findViewById(R.id.showcommodity_WV)).getLastLoadedUrl());

		// Taking the second product out of the store makes the detail request for it fail; the
		// store is locked because the server thread reads it.
		Store.Product gone = server.store().product(item(1).getId());
		synchronized (server.store()) {
			server.store().products.remove(gone);
		}
		try {
			// Position 3 is item(1), the product just removed.
			list().performItemClick(null, 3, 0);
			waitFor(() -> "抱歉，该商品不存在!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			synchronized (server.store()) {
				server.store().products.add(gone);
			}
		}
	}

	@Test
	public void heartLikesAndUnlikesInBothLayouts() {
		openHome();
		// The row comes straight from the adapter, and its heart is tapped both before and after
		// login.
		View row = list().getAdapter().getView(2, null, list());
		View heart = row.findViewById(R.id.item_main_sc);
		heart.performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		login("a_like");
		String id = item(0).getId();
		heart.performClick();
		// The heart is disabled while its request runs, so waiting for it to be enabled as well as
		// for the filled drawable means the answer has been applied.
		waitFor(() -> heart.isEnabled() && background(heart) == R.drawable.main_sc1);
		assertTrue(server.store().findUser("a_like").likes.contains(id));
		heart.performClick();
		waitFor(() -> heart.isEnabled() && background(heart) == R.drawable.main_sc);
		assertFalse(server.store().findUser("a_like").likes.contains(id));

		// two products a row: the first cell's heart
		main.findViewById(R.id.main_tab_big_small_IV).performClick();
		View cell = list().getAdapter().getView(2, null, list()).findViewById(R.id.item_main_IV1_sc);
		assertEquals(R.drawable.main_sc_small, background(cell));
		cell.performClick();
		waitFor(() -> cell.isEnabled() && background(cell) == R.drawable.main_sc_small_1);
		assertTrue(server.store().findUser("a_like").likes.contains(id));
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void searchOpensTheResultsAfterLoggingInAgain() {
		openHome();
		EditText box = (EditText) main.findViewById(R.id.main_top_searchtext_ET);
		View go = main.findViewById(R.id.main_top_searchBtn_IV);
		// A blank query starts nothing; a second of idle time gives any posted start time to be
		// recorded before the check.
		box.setText("  ");
		go.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(main).getNextStartedActivity());

		login("a_search");
		// the server forgets the session: the app logs in again with the stored user and retries
		AsyncHttpClientUtil.clearCookies();
		box.setText("T恤 短袖");
		go.performClick();
		Intent results = next();
		assertEquals(SearchWebActivity.class.getName(), results.getComponent().getClassName());
		// The space is dropped before encoding, so the address and the title both use "T恤短袖".
		assertEquals(server.baseUrl() + "/page/search?q=T%E6%81%A4%E7%9F%AD%E8%A2%96", results.getStringExtra("URL"));
		assertEquals("搜索--T恤短袖", results.getStringExtra("TITLE"));
		SearchWebActivity shown = Robolectric.buildActivity(SearchWebActivity.class, results).setup().get();
		assertEquals("搜索--T恤短袖", ((TextView) shown.findViewById(R.id.search_web_title_TV)).getText().toString());
		assertEquals(results.getStringExtra("URL"),
				shadowOf((android.webkit.WebView) shown.findViewById(R.id.search_web_WV)).getLastLoadedUrl());
		// a link that is short without its scheme is named whole
		box.setText("http://t.cn");
		go.performClick();
		assertEquals("搜索--t.cn", next().getStringExtra("TITLE"));
	}

	/** A failed pull-up ends, and the next one asks for the same page. */
	@Test
	public void failedPullUpIsAskedAgain() {
		openHome();
		// Only the page 2 request fails, so the feed keeps its first page.
		server.answerNext("m=shuju&page=2", 0, Reply.failed());
		feed().pullUp();
		// Waiting for the footer to stop loading shows that the failure ended the load and did not
		// leave it running.
		waitFor(() -> !loading());
		feed().pullUp();
		waitFor(() -> items() == 20);
		// the newest first: page 2 goes on from page 1
		assertEquals(String.valueOf(Integer.parseInt(item(9).getId()) - 1), item(10).getId());
	}

	/** Failed and unreadable answers to taps neither crash nor leave a heart disabled. */
	@Test
	public void badAnswersKeepTheFeedUsable() {
		openHome();
		// The detail request gets a page that cannot be read; the screen only logs under
		// "---show-->", and the count of those logs tells when each tap's answer has been handled.
		server.answerNext("m=shuju_detail", 0, Reply.html("<html>error</html>"));
		list().performItemClick(null, 2, 0);
		waitFor(() -> ShadowLog.getLogsForTag("---show-->").size() == 1);
		// The same heart is tried with each kind of bad answer.
		tapFails(list().getAdapter().getView(2, null, list()).findViewById(R.id.item_main_sc));

		// two products a row: both hearts and both product pages
		main.findViewById(R.id.main_tab_big_small_IV).performClick();
		View row = list().getAdapter().getView(2, null, list());
		tapFails(row.findViewById(R.id.item_main_IV1_sc));
		tapFails(row.findViewById(R.id.item_main_IV2_sc));
		// Each product tap needs its own queued bad answer, since a queued answer is given to one
		// matching request.
		server.answerNext("m=shuju_detail", 0, Reply.html("<html>error</html>"));
		row.findViewById(R.id.item_main_two_LL1).performClick();
		waitFor(() -> ShadowLog.getLogsForTag("---show-->").size() == 2);
		server.answerNext("m=shuju_detail", 0, Reply.html("<html>error</html>"));
		row.findViewById(R.id.item_main_two_LL2).performClick();
		waitFor(() -> ShadowLog.getLogsForTag("---show-->").size() == 3);
	}

	private static void tapFails(View heart) {
		// One answer reports a failure and the other is HTML that cannot be read, and the heart
		// must recover from both.
		for (Reply answer : new Reply[] { Reply.failed(), Reply.html("<html>error</html>") }) {
			server.answerNext("m=like_modify", 0, answer);
			heart.performClick();
			// The tap locks the heart at once, before any answer, so a quick second tap cannot
			// send a second request.
			assertFalse(heart.isEnabled());
			waitFor(heart::isEnabled);
		}
	}

	/** A reused row shows only its own product's labels: none, or more than three in the first. */
	@Test
	public void reusedRowShowsItsOwnLabels() {
		openHome();
		// Three products that differ only in their comma-separated tips: three labels, none, and
		// four labels.
		ArrayList<Commodity> products = new ArrayList<Commodity>();
		for (String tips : new String[] { "包邮,限时,返20集分宝", "", "包邮,新品,限时,返40集分宝" }) {
			products.add(new Commodity("1", "t", "n", "1", "", "9.90", "8.90", "9.90", "", "", "3.4", tips, "0"));
		}
		// An adapter made here lets the test pass a row back in as the view to reuse, which a
		// scrolling list would do on its own.
		CommonAdapter adapter = new CommonAdapter(products, main, null);
		View row = adapter.getView(0, null, list());
		int[] labels = { R.id.item_main_keys1, R.id.item_main_keys2, R.id.item_main_keys3 };
		// Reusing the row for the product with no tips must hide every label.
		adapter.getView(1, row, list());
		for (int id : labels) {
			assertEquals(View.GONE, row.findViewById(id).getVisibility());
		}
		// The row first shows product 0's three labels and then is reused for product 2; four tips
		// go, joined by spaces, into the first label, and the other two are hidden again.
		adapter.getView(0, row, list());
		adapter.getView(2, row, list());
		assertEquals("包邮 新品 限时 返40集分宝 ", ((TextView) row.findViewById(labels[0])).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(labels[0]).getVisibility());
		assertEquals(View.GONE, row.findViewById(labels[1]).getVisibility());
		assertEquals(View.GONE, row.findViewById(labels[2]).getVisibility());
	}
}
