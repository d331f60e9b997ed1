/*
 * Tests TiXianActivity against the test server. open seeds a user with points and logs in. It then
 * starts the screen with type 1 and money "150", waits for the code field and fills the account,
 * name and mobile fields. The tests press the send-code and submit buttons and read the toast each
 * press causes. The first test follows a good withdrawal into ZHMXActivity's list; the second
 * walks through each refusal in turn. The field u holds the user made by open, so the tests can
 * read its balance from the store.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import static org.junit.Assert.assertTrue;

import phoneapi.Store;

/** Withdrawing points with an SMS code, and the withdrawal in the account details. */
public class TiXianActivityTest extends ServerTestCase {

	private Store.User u;

	private TiXianActivity open(String name, int points) {
		u = server.store().addUser(name, "123456", name + "@example.com");
		// The points here (200 or 120) are what the 150 in the intent is measured against.
		server.store().addIncome(u, "返利", points, "0.00");
		AppContext.mainApp.login(name, "123456", API.LOGIN_HTTP);
		// With money "150", the good case leaves 200 - 150 = 50 points.
		Intent intent = new Intent(AppContext.mainApp, TiXianActivity.class).putExtra("type", 1).putExtra("money", "150");
		TiXianActivity a = Robolectric.buildActivity(TiXianActivity.class, intent).setup().get();
		// no mobile known yet: a code is asked
		waitFor(() -> a.findViewById(R.id.tixian_yzm_ET).getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.tixian_1_ET)).setText("pay@example.com");
		((EditText) a.findViewById(R.id.tixian_2_ET)).setText("张三");
		((EditText) a.findViewById(R.id.tixian_3_ET)).setText("13800138000");
		return a;
	}

	private static String toastAfter(View click) {
		// Clears the last toast, so the wait can only end on one shown after this click.
		ShadowToast.reset();
		click.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void withdrawalWithTheTextedCodeShowsInTheDetails() {
		TiXianActivity a = open("tx_ok", 200);
		a.onNewIntent(new Intent(a, TiXianActivity.class)); // before any WeChat share
		// Submitting with the code field still empty is refused before any code exists.
		assertEquals("请输入验证码！", toastAfter(a.findViewById(R.id.tixian_tx_IV)));
		assertEquals("请求成功，请稍候...", toastAfter(a.findViewById(R.id.tixian_timeButton)));
		// After a code is sent, the send button's text turns into a countdown ending in "秒...".
		assertTrue(((TextView) a.findViewById(R.id.tixian_timeButton)).getText().toString().endsWith("秒..."));
		Store s = server.store();
		// The store records each SMS the server sends; the last entry carries the mobile typed in
		// open and the code to type back.
		assertEquals("13800138000", s.sms.get(s.sms.size() - 1).get("mobile"));
		((EditText) a.findViewById(R.id.tixian_yzm_ET)).setText(s.sms.get(s.sms.size() - 1).get("code"));
		a.findViewById(R.id.tixian_tx_IV).performClick();
		waitFor(() -> a.findViewById(R.id.tixian_popup_RL).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) a.findViewById(R.id.tixian_popup_text)).getText().toString().contains("150集分宝"));
		// 200 - 150 = 50, as the server's store now holds it.
		assertEquals("50", u.jifenbao);

		ZHMXActivity z = Robolectric.buildActivity(ZHMXActivity.class).setup().get();
		// the list has a header and a footer row
		ListView list = ((PullToRefreshListView) z.findViewById(R.id.zhmx_pulltofresh_listview)).getRefreshableView();
		// Besides the header and footer, a count of 3 leaves room for just one entry.
		waitFor(() -> list.getAdapter().getCount() == 3);
		z.findViewById(R.id.zhmx_top_tx_IB).performClick();
		waitFor(() -> z.findViewById(R.id.zhmx_center_title_TX).getVisibility() == View.VISIBLE);
		// Position 1 is the first entry after the header row.
		assertEquals("150集分宝", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_tx_1_TV)).getText());
	}

	@Test
	public void serverChecksCodeAndPoints() {
		TiXianActivity a = open("tx_bad", 120);
		// A ten-digit number starting with 2 gets the mobile-number message, and no code is sent.
		assertEquals("请输入正确的手机号", toastAfter(setText(a, R.id.tixian_3_ET, "2380013800").findViewById(R.id.tixian_timeButton)));
		setText(a, R.id.tixian_3_ET, "13800138001");
		// "000000x" was never texted to this mobile, so it is rejected.
		setText(a, R.id.tixian_yzm_ET, "000000x");
		assertEquals("验证码错误", toastAfter(a.findViewById(R.id.tixian_tx_IV)));
		// Sends a real code to the new mobile; this toast is not checked.
		toastAfter(a.findViewById(R.id.tixian_timeButton));
		setText(a, R.id.tixian_yzm_ET, server.store().sms.get(server.store().sms.size() - 1).get("code"));
		// 120 points cannot cover the 150 asked for.
		assertEquals("集分宝不足", toastAfter(a.findViewById(R.id.tixian_tx_IV)));
		// Lowering the amount to 50 fails the range check instead of the balance check.
		setText(a, R.id.tixian_0_ET, "50");
		assertEquals("提现集分宝须在100个至50000个之间", toastAfter(a.findViewById(R.id.tixian_tx_IV)));
		// No refused attempt touched the balance of 120.
		assertEquals("120", u.jifenbao);
	}

	private static TiXianActivity setText(TiXianActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		return a;
	}
}
