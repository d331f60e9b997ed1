/*
 * Tests the account-settings screen for binding third-party accounts, opening the password screen
 * and logging out. The binding test starts with a user whose web map already holds a sina entry.
 * After each action it compares the icon state read through bound with the entries in the server
 * store. Taobao binds through TaoBaoActivity, and its result is handed back to the settings screen
 * by the test. The logout test checks that the user is forgotten in memory, in the local user
 * table, in the "me" tab and on the next start.
 */
package com.dorratec.xsqclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.fragment.FragmentD;
import com.dorratec.xsqclient.service.db.XSUserService;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.PhoneApiServer;
import phoneapi.Store;

public class ZHSZActivityTest extends ServerTestCase {

	/**
	 * Set by the test before bound is first called; bound reads views from this activity.
	 */
	private ZHSZActivity zhsz;

	/**
	 * An account counts as bound when its icon's background was inflated from zhsz_select_yes_btn,
	 * because the screen has no other flag to read.
	 */
	private boolean bound(int id) {
		return shadowOf(zhsz.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.zhsz_select_yes_btn;
	}

	@Test
	public void bindsAndUnbindsAccountsAndOpensPassword() throws Exception {
		Store.User u = server.store().addUser("zhsz_bind", "123456", "zhsz_bind@example.com");
		// Pre-binding sina in the store makes the first load show it bound, and the later unbind
		// step relies on that.
		u.web.put("sina", "sina-token");
		AppContext.mainApp.login(u.name, "123456", API.LOGIN_HTTP);
		zhsz = Robolectric.buildActivity(ZHSZActivity.class).setup().get();
		waitFor(() -> bound(R.id.zhsz_sina_IV));
		assertFalse(bound(R.id.zhsz_qq_IV));

		// QQ and Renren: sign in through the stand-in, then m=web_tieup
		zhsz.findViewById(R.id.zhsz_qq_IV).performClick();
		waitFor(() -> bound(R.id.zhsz_qq_IV));
		zhsz.findViewById(R.id.zhsz_renren_IV).performClick();
		waitFor(() -> bound(R.id.zhsz_renren_IV));
		assertTrue(u.web.containsKey("qq") && u.web.containsKey("renren"));

		// Taobao: the OAuth redirect's page calls androidObj.tieup in TaoBaoActivity
		zhsz.findViewById(R.id.zhsz_taobao_IV).performClick();
		// The Taobao icon sends no request; it starts TaoBaoActivity, and the test catches that
		// intent here.
		Intent tbIntent = shadowOf(zhsz).getNextStartedActivity();
		assertEquals("bangding", tbIntent.getStringExtra("action"));
		TaoBaoActivity tb = Robolectric.buildActivity(TaoBaoActivity.class, tbIntent).setup().get();
		String json = tieupJson(u.code_uid);
		WebView view = (WebView) tb.findViewById(R.id.taobao_Login_wv);
		// Reports the redirect address as a started page, as the WebView would on navigation, so
		// the activity sees the tieup page before the script call.
		shadowOf(view).getWebViewClient().onPageStarted(view, "https://coupon-app.example/plugin/phone_app/api.php?m=web_tieup_tb", null);
		// The JavaScript interface object is reached by reflection because its class is not
		// visible to this test; invoking tieup with the JSON copies what the page script does.
		Object androidObj = shadowOf(view).getJavascriptInterface("androidObj");
		androidObj.getClass().getMethod("tieup", String.class).invoke(androidObj, json);
		assertEquals(111, shadowOf(tb).getResultCode());
		// Robolectric does not pass results between two activities built apart, so the test hands
		// TaoBaoActivity's code and intent to onActivityResult itself.
		shadowOf(zhsz).receiveResult(tbIntent, 111, shadowOf(tb).getResultIntent());
		assertTrue(bound(R.id.zhsz_taobao_IV));
		// The store keeps the code sent in the redirect, which tieupJson set to "tb-code".
		assertEquals("tb-code", u.web.get("tb"));

		// Unbind Weibo: confirm, then m=web_delete&web=sina
		zhsz.findViewById(R.id.zhsz_sina_IV).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !bound(R.id.zhsz_sina_IV));
		assertFalse(u.web.containsKey("sina"));
		// Bind it again: the code is the access token alone
		zhsz.findViewById(R.id.zhsz_sina_IV).performClick();
		waitFor(() -> bound(R.id.zhsz_sina_IV));
		// A fresh sina bind stores a newly made code, so the test checks only its shape, such as
		// sina-abc-123, and not an exact value.
		assertTrue(u.web.get("sina").matches("sina-\\w+-\\d+"));

		// Password row: this user has a password, so it opens the change screen
		zhsz.findViewById(R.id.zhsz_szmm_RL).performClick();
		// The one-element array lets the lambda store the intent it finds, because a local
		// variable would have to be effectively final.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(zhsz).getNextStartedActivity()) != null);
		assertEquals(XGMMActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void logoutForgetsTheUserAndTheNextStartStaysLoggedOut() {
		server.store().addUser("logout_ok", "123456", "logout_ok@example.com");
		AppContext.mainApp.login("logout_ok", "123456", API.LOGIN_HTTP);
		ZHSZActivity z = Robolectric.buildActivity(ZHSZActivity.class).setup().get();
		z.findViewById(R.id.zhsz_logout_IV).performClick();
		// Logout finishes the screen at once, without waiting for the network.
		assertTrue(z.isFinishing());
		assertFalse(AppContext.mainApp.getISLOGIN());
		// The local user table is cleared too, and this is what stops StartActivity from logging
		// in again below.
		assertNull(new XSUserService(z).getObject());
		// the "me" tab shows the logged-out panel
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentD()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(View.VISIBLE, host.findViewById(R.id.d_unLogin_RL).getVisibility());
		// the next start does not log in again
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
		// StartActivity has already moved on, so any automatic login would have run by now, and
		// the flag is still false.
		assertFalse(AppContext.mainApp.getISLOGIN());
	}

	/** The page the Taobao redirect loads; answers the json it hands to androidObj.tieup. */
	private static String tieupJson(String codeUid) throws Exception {
		// The code parameter is "tb-code", which is the value the binding step later expects in
		// u.web.
		URL url = new URL(server.baseUrl() + PhoneApiServer.API_PATH + "?m=web_tieup_tb&a=tb&code_uid=" + codeUid
				+ "&code=tb-code");
		String page;
		try (InputStream in = url.openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The JSON is the text between "tieup('" and the next "')"; a page holding
		// androidObj.tieup('{"a":1}') gives {"a":1}.
		int from = page.indexOf("tieup('") + "tieup('".length();
		return page.substring(from, page.indexOf("')", from));
	}
}
