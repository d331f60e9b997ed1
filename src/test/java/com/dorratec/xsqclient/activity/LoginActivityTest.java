/*
 * Covers LoginActivity against the test server: password login, its local and server-side
 * refusals, and QQ sign-in. Success is judged by three effects together: the activity finishing,
 * the app's logged-in flag, and the user id saved by XSUserService matching the id of the server's
 * user.
 */
package com.dorratec.xsqclient.activity;

import android.widget.EditText;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.service.db.XSUserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import phoneapi.Store;

public class LoginActivityTest extends ServerTestCase {

	/** Opens the login screen, types name and password and taps 登录 (the login call answers before it returns). */
	private LoginActivity login(String name, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_username_ET)).setText(name);
		((EditText) a.findViewById(R.id.login_password_ET)).setText(pwd);
		a.findViewById(R.id.login_login_IB).performClick();
		return a;
	}

	@Test
	public void goodPasswordLogsInAndCloses() {
		Store.User u = server.store().addUser("login_ok", "123456", "login_ok@example.com");
		LoginActivity a = login("login_ok", "123456");
		assertTrue(a.isFinishing());
		assertTrue(AppContext.mainApp.getISLOGIN());
		assertEquals(u.id, new XSUserService(a).getObject().getId());
	}

	@Test
	public void refusedLoginShowsWhyAndStays() {
		server.store().addUser("login_bad", "123456", "login_bad@example.com");
		// A five-character password gets the length toast and the screen stays open.
		assertFalse(login("login_bad", "12345").isFinishing());
		assertEquals("密码不小于六位！", ShadowToast.getTextOfLatestToast());
		// Six characters but the wrong password: the toast carries the wrong-credentials message
		// instead of the length one.
		LoginActivity a = login("login_bad", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(AppContext.mainApp.getISLOGIN());
	}

	@Test
	public void qqSignInCreatesTheBoundUserAndCloses() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_qq).performClick();
		// QQ sign-in completes after the click returns, so the test waits for the screen to
		// finish.
		waitFor(a::isFinishing);
		String code = AppContext.mTencent.getAccessToken();
		Store.User bound = null;
		// The users map is scanned under the store's lock. The bound user is the one whose qq web
		// binding equals the access token held by the Tencent client; if several match, the last
		// one wins.
		synchronized (server.store()) {
			for (Store.User u : server.store().users.values()) {
				if (code.equals(u.web.get("qq"))) {
					bound = u;
				}
			}
		}
		assertEquals(bound.id, new XSUserService(a).getObject().getId());
		assertTrue(AppContext.mainApp.getISLOGIN());
	}
}
