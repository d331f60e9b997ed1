/*
 * Drives TaoBaoActivity's sign-in through its WebView's JavaScript bridge without running any
 * script. The test fetches the redirect page from the test server, cuts out the argument the page
 * would pass to androidObj.login, and calls that bridge method by reflection. The first call is
 * made while the WebView client believes an address differing only in scheme is loading, and it
 * must leave the user logged out. The second call comes after the server's own page has started.
 * It must log in, open MainActivity and bind the code to the account on the server.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.service.db.XSUserService;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

public class TaoBaoActivityTest extends ServerTestCase {

	@Test
	public void taobaoPageHandsTheUserToTheApp() throws Exception {
		TaoBaoActivity a = Robolectric.buildActivity(TaoBaoActivity.class,
				new Intent().putExtra("action", "login")).setup().get();
		// The page Taobao's sign-in redirects to, with its code; no engine runs its script here,
		// so the argument it passes to androidObj.login is taken from the page.
		String page;
		try (InputStream in = new URL(server.apiUrl() + "?m=web_login&a=tb&tjr=&code=tb-code-1").openStream()) {
			page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		// 17 is the length of "androidObj.login(", so the substring is the literal between that
		// call's parentheses and the closing ");</script>".
		String arg = page.substring(page.indexOf("androidObj.login(") + 17, page.indexOf(");</script>"));
		WebView view = (WebView) a.findViewById(R.id.taobao_Login_wv);
		Object bridge = shadowOf(view).getJavascriptInterface("androidObj");
		// The bridge is only reachable as an Object here, so login is looked up by name;
		// setAccessible lets invoke reach it even if its class is not public.
		Method login = bridge.getClass().getMethod("login", String.class);
		login.setAccessible(true);
		// a page other than the app's server's may not sign in
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://coupon-app.example/plugin/phone_app/api.php?m=web_login", null);
		// The cut-out argument is a JSON string literal; JSONTokener turns it into the plain
		// string the page would pass.
		login.invoke(bridge, (String) new JSONTokener(arg).nextValue());
		assertFalse(AppContext.mainApp.getISLOGIN());
		shadowOf(view).getWebViewClient().onPageStarted(view, "https://coupon-app.example/plugin/phone_app/api.php?m=web_login&a=tb&tjr=&code=tb-code-1", null);
		login.invoke(bridge, (String) new JSONTokener(arg).nextValue());
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(AppContext.mainApp.getISLOGIN());
		Store.User bound;
		// Reads the user under the store's lock, since the server answering the app runs alongside
		// the test.
		synchronized (server.store()) {
			bound = server.store().userById(new XSUserService(a).getObject().getId());
		}
		// The code from the redirect URL is now kept on the account under "tb".
		assertEquals("tb-code-1", bound.web.get("tb"));
	}
}
