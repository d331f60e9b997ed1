/*
 * Tests RegisterActivity against the test server. A fresh name and email register and log in, and
 * a taken name or email is refused with the server's text. The agreement link opens the bundled
 * readme, and an unticked agreement blocks registering. Weibo sign-in logs in and opens
 * MainActivity. register builds a new activity for each call, so every attempt starts from an
 * empty form.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.webkit.WebView;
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
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends ServerTestCase {

	/** Opens the register screen, fills it in and taps 注册. */
	private RegisterActivity register(String email, String name, String pwd) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.register_email_ET)).setText(email);
		((EditText) a.findViewById(R.id.register_username_ET)).setText(name);
		((EditText) a.findViewById(R.id.register_password_ET)).setText(pwd);
		a.findViewById(R.id.register_regist_IB).performClick();
		return a;
	}

	@Test
	public void registerCreatesTheUserAndReturnsLoggedIn() {
		RegisterActivity a = register("reg_ok@example.com", "reg_ok", "123456");
		// Registration completes after the click returns, so the test waits for the screen to
		// close before reading its result.
		waitFor(a::isFinishing);
		// 200 is the result code the screen hands back to its caller on success.
		assertEquals(200, shadowOf(a).getResultCode());
		assertTrue(AppContext.mainApp.getISLOGIN());
		assertEquals("reg_ok", new XSUserService(a).getObject().getName());
		// The name is checked on the locally saved user, and the email on the server's record.
		assertEquals("reg_ok@example.com", server.store().findUser("reg_ok").email);
	}

	@Test
	public void takenNameOrEmailIsRefusedWithTheServerMessage() {
		server.store().addUser("reg_taken", "123456", "reg_taken@example.com");
		// A taken name with a new email isolates the name check; the next call swaps them to
		// isolate the email check.
		RegisterActivity a = register("reg_other@example.com", "reg_taken", "123456");
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		register("reg_taken@example.com", "reg_other", "123456");
		waitFor(() -> "邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// a is the first refused attempt; the second activity is not checked here.
		assertFalse(a.isFinishing());
	}

	@Test
	public void agreementIsTickedAndItsLinkShowsIt() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		a.findViewById(R.id.register_readme_TV).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ReadMeActivity.class.getName(), next.getComponent().getClassName());
		// ReadMeActivity is built from the started intent to see which page its WebView loads.
		ReadMeActivity readMe = Robolectric.buildActivity(ReadMeActivity.class, next).setup().get();
		WebView wv = (WebView) readMe.findViewById(R.id.readme_wv);
		// An asset URL, so the agreement text comes from the app package.
		assertEquals("file:///android_asset/readme.html", shadowOf(wv).getLastLoadedUrl());
		// untick the agreement: registering is refused
		a.findViewById(R.id.register_check_IB).performClick();
		((EditText) a.findViewById(R.id.register_email_ET)).setText("reg_read@example.com");
		((EditText) a.findViewById(R.id.register_username_ET)).setText("reg_read");
		((EditText) a.findViewById(R.id.register_password_ET)).setText("123456");
		a.findViewById(R.id.register_regist_IB).performClick();
		// Asserted without waiting: the agreement check answers on the click itself.
		assertEquals("请阅读并同意学生券用户协议", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboSignInLogsInAndOpensTheMainScreen() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		a.findViewById(R.id.register_xinlang).performClick();
		// A one-element array lets the lambda keep the intent it saw, since captured locals must
		// be effectively final.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(AppContext.mainApp.getISLOGIN());
		// Only the name prefix is checked; the rest of the name is not fixed by the test.
		assertTrue(new XSUserService(a).getObject().getName().startsWith("sina_"));
	}
}
