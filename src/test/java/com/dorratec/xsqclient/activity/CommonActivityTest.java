package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.adapter.CommonTwoAdapter;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.Commodity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import phoneapi.Reply;
import phoneapi.Store;

public class CommonActivityTest extends ServerTestCase {

	private CommonActivity screen;

	/** Five more 9.9 products in category 1, so the 9.9 list has a second page. */
	@BeforeClass
	public static void moreProducts() {
		synchronized (server.store()) {
			if (server.store().product("901") != null) {
				return;
			}
			for (int i = 901; i <= 905; i++) {
				Store.Product p = new Store.Product();
				p.id = String.valueOf(i);
				p.type = "1";
				p.cid = "1";
				p.title = "测试短袖" + i;
				p.nick = "测试店";
				p.iid = "5900000" + i;
				p.price = "19.90";
				p.coupon_price = "9.90";
				p.promotion_price = "9.90";
				p.discount = "5.0";
				p.tips = "包邮,返10集分宝";
				p.sales = i - 900;
				p.pic_url = p.img = p.img2 = "/img/p" + i + ".png";
				server.store().products.add(p);
			}
		}
	}

	private void open(int titleName) {
		Intent intent = new Intent(AppContext.mainApp, CommonActivity.class).putExtra("titleName", titleName);
		screen = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
	}

	private PullToRefreshListView pull() {
		return (PullToRefreshListView) screen.findViewById(R.id.common_pulltofresh_listview);
	}

	private ListView list() {
		return pull().getRefreshableView();
	}

	/** Rows in the list, without the pull header and footer. */
	private int rows() {
		return list().getCount() - 2;
	}

	/** Whether the pull footer shows a load running. */
	private boolean loading() {
		ViewGroup footer = (ViewGroup) list().getAdapter().getView(list().getCount() - 1, null, list());
		return footer.getChildAt(0).getVisibility() == View.VISIBLE;
	}

	private Commodity item(int i) {
		return (Commodity) list().getItemAtPosition(i + 1);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void priceListFiltersSortsAndPages() {
		open(1);
		assertEquals("9.9", ((TextView) screen.findViewById(R.id.common_title_TV)).getText().toString());
		waitFor(() -> rows() == 10);
		// the newest first
		assertEquals("905", item(0).getId());
		pull().pullUp();
		waitFor(() -> rows() == 15);
		String firstOfPage2 = item(10).getId();
		pull().pullDown();
		waitFor(() -> rows() == 10);
		pull().pullUp();
		waitFor(() -> rows() == 15);
		assertEquals(firstOfPage2, item(10).getId());

		// sorting by sales replaces the list with its first page, whatever page was shown
		click(R.id.common_new_hot_IV);
		assertTrue(screen.findViewById(R.id.common_new_hot_IV).isSelected());
		waitFor(() -> rows() == 10 && "10".equals(item(0).getId()));
		// the next page continues the sorted order: fifteen products, none twice
		pull().pullUp();
		waitFor(() -> rows() == 15);
		Set<String> sorted = new HashSet<String>();
		for (int i = 0; i < 15; i++) {
			sorted.add(item(i).getId());
		}
		assertEquals(15, sorted.size());

		// category 1 (clothes) from the second row, still sorted: seven products, one page
		click(R.id.common_layout1_more_IV);
		click(R.id.common_layout2_fs_TV);
		waitFor(() -> rows() == 7 && "10".equals(item(0).getId()));
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 7; i++) {
			ids.add(item(i).getId());
		}
		assertEquals(new HashSet<String>(Arrays.asList("1", "10", "901", "902", "903", "904", "905")), ids);
		ShadowToast.reset();
		pull().pullUp();
		waitFor(() -> "抱歉，没有相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, rows());

		// two a row
		click(R.id.common_tab_IV);
		ListView rowsView = list();
		assertTrue(((HeaderViewListAdapter) rowsView.getAdapter()).getWrappedAdapter() instanceof CommonTwoAdapter);
		assertEquals(4, rowsView.getCount() - 2);
	}

	/** Failed pull-ups end and leave the next loads right; an unreadable product answer opens nothing. */
	@Test
	public void failedAndUnreadableAnswers() {
		open(1);
		waitFor(() -> rows() == 10);
		server.answerNext("m=shuju&type=1&page=2", 0, Reply.failed());
		pull().pullUp();
		waitFor(() -> !loading());
		// the same page is asked again
		pull().pullUp();
		waitFor(() -> rows() == 15);
		// a category after a failed pull-up replaces the list
		server.answerNext("m=shuju&type=1&page=3", 0, Reply.failed());
		pull().pullUp();
		waitFor(() -> !loading());
		click(R.id.common_layout1_fs_TV);
		waitFor(() -> rows() == 7);

		server.answerNext("m=shuju_detail", 0, Reply.html("<html>error</html>"));
		list().performItemClick(null, 1, 0);
		waitFor(() -> !ShadowLog.getLogsForTag("---show-->").isEmpty());
	}
}
