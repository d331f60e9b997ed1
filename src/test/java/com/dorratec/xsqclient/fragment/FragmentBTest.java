/*
 * Tests the mall tab of the main screen and the tutorial it opens. A logged-in user opens the tab
 * and waits for the three server malls. The test checks a mall's rebate label, that an unreadable
 * detail answer opens nothing, and that a normal answer opens the mall page in WebActivity with
 * its title. It also checks that the tutorial's two buttons switch between its Taobao and mall
 * sections.
 */
package com.dorratec.xsqclient.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.activity.MainActivity;
import com.dorratec.xsqclient.activity.TeachActivity;
import com.dorratec.xsqclient.activity.WebActivity;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Reply;

public class FragmentBTest extends ServerTestCase {

	private MainActivity main;

	/**
	 * The array lets the polling lambda keep the intent it found, since captured locals must be
	 * effectively final.
	 */
	private Intent next() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void mallsOpenTheirPagesAndTheTutorial() {
		server.store().addUser("b_mall", "123456", "b_mall@example.com");
		AppContext.mainApp.login("b_mall", "123456", API.LOGIN_HTTP);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_RB2_fl).performClick();
		// The grid exists only after the mall tab is shown, so it is checked for null before its
		// count is read.
		waitFor(() -> main.findViewById(R.id.b_gridView) != null
				&& ((GridView) main.findViewById(R.id.b_gridView)).getCount() == 3);
		GridView grid = (GridView) main.findViewById(R.id.b_gridView);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("最高返50%", ((TextView) cell.findViewById(R.id.item_b_fanli_TV)).getText().toString());

		// an unreadable answer opens nothing
		server.answerNext("m=mall_detail", 0, Reply.html("<html>error</html>"));
		grid.performItemClick(null, 0, 0);
		// A "---show-->" log marks that the bad answer was handled; nothing was started, so the
		// next intent comes from the second tap.
		waitFor(() -> !ShadowLog.getLogsForTag("---show-->").isEmpty());
		grid.performItemClick(null, 0, 0);
		Intent page = next();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// The first mall's page address is the server's base address plus /page/mall1.html.
		assertEquals(server.baseUrl() + "/page/mall1.html", page.getStringExtra("URL"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals("服饰商城", ((TextView) web.findViewById(R.id.web_title_TV)).getText().toString());
		assertEquals(page.getStringExtra("URL"),
				shadowOf((android.webkit.WebView) web.findViewById(R.id.web_WV)).getLastLoadedUrl());

		main.findViewById(R.id.b_top_zmf_TV).performClick();
		Intent teachIntent = next();
		assertEquals(TeachActivity.class.getName(), teachIntent.getComponent().getClassName());
		TeachActivity teach = Robolectric.buildActivity(TeachActivity.class, teachIntent).setup().get();
		assertEquals(View.VISIBLE, teach.findViewById(R.id.teach_tb_LL).getVisibility());
		// Choosing the mall section hides the Taobao section, shows the mall one and marks its
		// button as selected; choosing Taobao again reverses this.
		teach.findViewById(R.id.teach_top_Mall_IB).performClick();
		assertEquals(View.GONE, teach.findViewById(R.id.teach_tb_LL).getVisibility());
		assertEquals(View.VISIBLE, teach.findViewById(R.id.teach_mall_LL).getVisibility());
		assertEquals(true, teach.findViewById(R.id.teach_top_Mall_IB).isSelected());
		teach.findViewById(R.id.teach_top_TB_IB).performClick();
		assertEquals(View.VISIBLE, teach.findViewById(R.id.teach_tb_LL).getVisibility());
		assertEquals(View.GONE, teach.findViewById(R.id.teach_mall_LL).getVisibility());
	}
}
