/*
 * Drives the points screen JFBActivity and the balance screen WDYEActivity against the test
 * server. login seeds a user with one income of points and cash, then logs the app in over HTTP so
 * the screens load that user's figures. Each test waits for the loaded amount to appear, then
 * checks whether the withdrawal button is offered. It also checks the TiXianActivity intent it
 * starts: type 1 for points, type 2 for balance, and the shown amount without its suffix as the
 * money extra.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

/** Points and balance: the withdrawal rule decides the button; it opens the withdrawal of that kind. */
public class JFBActivityTest extends ServerTestCase {

	/**
	 * The login happens before the activity is built, so the screen starts with this user already
	 * logged in.
	 */
	private static void login(String name, int points, String money) {
		Store.User u = server.store().addUser(name, "123456", name + "@example.com");
		server.store().addIncome(u, "返利", points, money);
		AppContext.mainApp.login(name, "123456", API.LOGIN_HTTP);
	}

	@Test
	public void pointsAtTheMinimumOpenTheWithdrawal() {
		login("jfb_ok", 150, "0.00");
		JFBActivity a = Robolectric.buildActivity(JFBActivity.class).setup().get();
		TextView money = a.findViewById(R.id.jfb_money_TV);
		// 150 points is above the hint's threshold of 100, so this is the case where tapping
		// jfb_tixian_IV starts a withdrawal.
		waitFor(() -> money.getText().toString().equals("150个"));
		assertTrue(((TextView) a.findViewById(R.id.jfb_tixian_hintTV)).getHint().toString().endsWith("100集分宝即可提现"));
		a.findViewById(R.id.jfb_tixian_IV).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TiXianActivity.class.getName(), next.getComponent().getClassName());
		// The money extra is the plain count, without the 个 suffix shown on screen.
		assertEquals(1, next.getIntExtra("type", 0));
		assertEquals("150", next.getStringExtra("money"));
		a.findViewById(R.id.jfb_szmx_IV).performClick();
		assertEquals(ZHMXActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointsBelowTheMinimumTurnTheButtonOff() {
		login("jfb_low", 5, "0.50");
		JFBActivity a = Robolectric.buildActivity(JFBActivity.class).setup().get();
		// 5 points is below 100, so the live button is hidden and its disabled twin
		// jfb_tixian_IV_no is shown. The test waits on that swap because the figures arrive after
		// setup.
		waitFor(() -> a.findViewById(R.id.jfb_tixian_IV_no).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.jfb_tixian_IV).getVisibility());
		assertEquals("5个", ((TextView) a.findViewById(R.id.jfb_money_TV)).getText().toString());
	}

	@Test
	public void balanceShowsTheCashRule() {
		// This user has zero points but 12.50 in cash, and 12.50 clears the 10.00 threshold named
		// in the balance screen's hint.
		login("ye_ok", 0, "12.50");
		WDYEActivity a = Robolectric.buildActivity(WDYEActivity.class).setup().get();
		TextView money = a.findViewById(R.id.ye_money_TV);
		waitFor(() -> money.getText().toString().equals("12.50元"));
		assertTrue(((TextView) a.findViewById(R.id.ye_tixian_hintTV)).getHint().toString().endsWith("10.00元即可提现"));
		a.findViewById(R.id.ye_tixian_IV).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("type", 0));
		assertEquals("12.50", next.getStringExtra("money"));
	}
}
