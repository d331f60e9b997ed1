package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.WDSC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Reply;
import phoneapi.Store;

/** Favourites: the liked products open their pages; ticked ones are deleted on the server and leave the list. */
public class WDSCActivityTest extends ServerTestCase {

	/** Lets the window lay the screen out, as the next frames would. */
	private static void layout() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** A tall screen shows every row. */
	@Test
	@Config(qualifiers = "h1200dp")
	public void tickedFavouritesAreDeleted() {
		Store.User u = server.store().addUser("wdsc", "123456", "wdsc@example.com");
		u.likes.addAll(Arrays.asList("1", "2", "3"));
		AppContext.mainApp.login("wdsc", "123456", API.LOGIN_HTTP);
		WDSCActivity a = Robolectric.buildActivity(WDSCActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.wdsc_pulltofresh_listview)).getRefreshableView();
		// a header and a footer row around the three products
		waitFor(() -> list.getAdapter().getCount() == 5);
		layout();
		// buying one opens its page (m=shuju_detail)
		list.getChildAt(2).findViewById(R.id.item_wdsc_go_buy_IV).performClick();
		Intent[] page = new Intent[1];
		waitFor(() -> (page[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(ShowCommodityActivity.class.getName(), page[0].getComponent().getClassName());
		assertEquals(server.store().product("2").title, page[0].getStringExtra("TITLE"));
		a.findViewById(R.id.wdsc_top_bianji_TV).performClick();
		layout();
		// the newest liked first: rows show products 3, 2, 1; tick 3 and 1
		((CheckBox) list.getChildAt(1).findViewById(R.id.item_wdsc_cb)).performClick();
		((CheckBox) list.getChildAt(3).findViewById(R.id.item_wdsc_cb)).performClick();
		a.findViewById(R.id.wdsc_delete_IV).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("2"), Arrays.asList(u.likes.toArray()));
		layout();
		assertEquals(server.store().product("2").title,
				((TextView) list.getChildAt(1).findViewById(R.id.item_wdsc_titel_TV)).getText().toString());
	}

	/** On the default screen a scroll binds the rows again between the ticks and the delete. */
	@Test
	public void ticksSurviveScrollingAndAreAllDeleted() {
		Store.User u = loggedInWith12Likes("wdsc_scroll");
		WDSCActivity a = Robolectric.buildActivity(WDSCActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.wdsc_pulltofresh_listview)).getRefreshableView();
		// the first page: products 12 to 3
		waitFor(() -> list.getAdapter().getCount() == 12);
		layout();
		a.findViewById(R.id.wdsc_top_bianji_TV).performClick();
		layout();
		tick(list, "12");
		tick(list, "11");
		list.setSelection(10);
		layout();
		tick(list, "3");
		list.setSelection(0);
		layout();
		a.findViewById(R.id.wdsc_delete_IV).performClick();
		waitFor(() -> list.getAdapter().getCount() == 9);
		assertEquals(Arrays.asList("1", "2", "4", "5", "6", "7", "8", "9", "10"), Arrays.asList(u.likes.toArray()));
		for (int i = 1; i <= 7; i++) {
			assertFalse(Arrays.asList("12", "11", "3").contains(((WDSC) list.getItemAtPosition(i)).getId()));
		}
	}

	/** A new user who liked products 1 to 12, logged in. */
	private static Store.User loggedInWith12Likes(String name) {
		Store.User u = server.store().addUser(name, "123456", name + "@example.com");
		for (int i = 1; i <= 12; i++) {
			u.likes.add(String.valueOf(i));
		}
		AppContext.mainApp.login(name, "123456", API.LOGIN_HTTP);
		return u;
	}

	/** Ticks the row on screen that shows the product. */
	private static void tick(ListView list, String id) {
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof WDSC && id.equals(((WDSC) item).getId())) {
				((CheckBox) list.getChildAt(i).findViewById(R.id.item_wdsc_cb)).performClick();
				return;
			}
		}
		throw new AssertionError("product " + id + " is not on screen");
	}

	/** An unreadable answer to buying opens nothing; a failed pull-up ends and the next asks for the same page; ticks outlive it. */
	@Test
	public void failedAnswersAndTicksAcrossPages() {
		Store.User u = loggedInWith12Likes("wdsc_fail");
		WDSCActivity a = Robolectric.buildActivity(WDSCActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.wdsc_pulltofresh_listview);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 12);
		layout();
		server.answerNext("m=shuju_detail", 0, Reply.html("<html>error</html>"));
		list.getChildAt(1).findViewById(R.id.item_wdsc_go_buy_IV).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("---show-->").isEmpty());

		a.findViewById(R.id.wdsc_top_bianji_TV).performClick();
		layout();
		tick(list, "12");
		server.answerNext("m=like&page=2", 0, Reply.failed());
		pull.pullUp();
		// the pull footer's text shows while a load runs
		waitFor(() -> ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0).getVisibility() == View.GONE);
		pull.pullUp();
		waitFor(() -> list.getAdapter().getCount() == 14);
		layout();
		a.findViewById(R.id.wdsc_delete_IV).performClick();
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertFalse(u.likes.contains("12"));
	}
}
