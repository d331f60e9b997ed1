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

import static org.junit.Assert.assertEquals;

import phoneapi.Store;

/** Account details: income records newest first, ten a page, the next page on pull-up. */
public class ZHMXActivityTest extends ServerTestCase {

	@Test
	public void incomePagesByPullUp() {
		Store.User u = server.store().addUser("zhmx", "123456", "zhmx@example.com");
		for (int i = 1; i <= 12; i++) {
			server.store().addIncome(u, "返利" + i, i, "0.00");
		}
		AppContext.mainApp.login("zhmx", "123456", API.LOGIN_HTTP);
		ZHMXActivity a = Robolectric.buildActivity(ZHMXActivity.class).setup().get();
		PullToRefreshListView pull = a.findViewById(R.id.zhmx_pulltofresh_listview);
		ListView list = pull.getRefreshableView();
		// a header and a footer row around the records
		waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		assertEquals("返利12", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_sr_1_TV)).getText());
		pull.pullUp();
		waitFor(() -> list.getAdapter().getCount() == 12 + 2);
		assertEquals("1", ((TextView) list.getAdapter().getView(12, null, list).findViewById(R.id.item_sr_2_TV)).getText());
	}
}
