package com.dorratec.xsqclient.activity;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

/** Rebate orders: the Taobao and mall tabs; with none, the empty view leads to the 9.9 list. */
public class WDFLActivityTest extends ServerTestCase {

	private static String text(ListView list, int row, int id) {
		// row 0 is the list's header
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void tabsShowTheirOrders() {
		Store.User u = server.store().addUser("wdfl", "123456", "wdfl@example.com");
		server.store().addOrder(u, "taobao", "纯棉T恤", "29.00", "120", "已返利");
		server.store().addOrder(u, "mall", "京东", "199.00", "9.95", "待返利");
		AppContext.mainApp.login("wdfl", "123456", API.LOGIN_HTTP);
		WDFLActivity a = Robolectric.buildActivity(WDFLActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.wdfl_pulltofresh_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("120集分宝", text(list, 0, R.id.item_wdfl_fan));
		a.findViewById(R.id.wdfl_top_scdd_IB).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3 && text(list, 0, R.id.item_wdfl_fan).equals("9.95元"));
		assertEquals("京东，", text(list, 0, R.id.item_wdfl_name));
	}

	@Test
	public void noOrdersLeadToTheBargains() {
		server.store().addUser("wdfl_none", "123456", "wdfl_none@example.com");
		AppContext.mainApp.login("wdfl_none", "123456", API.LOGIN_HTTP);
		WDFLActivity a = Robolectric.buildActivity(WDFLActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.wdfl_no_content_hint_RL).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.wdfl_no_content_goLook_IV).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("titleName", 0));
	}
}
