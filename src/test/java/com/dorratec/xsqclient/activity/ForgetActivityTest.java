/*
 * Robolectric tests of the forgotten-password flow against the replacement API server:
 * ForgetActivity checks the email and image captcha and mails a code, then ResetPasswordActivity
 * takes that code with a new password. The server's store is shared with its threads, so reads of
 * captcha and mails are synchronized on it.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.widget.EditText;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

public class ForgetActivityTest extends ServerTestCase {

	/** Opens the screen and waits until its image loader has fetched a captcha; returns its answer. */
	private String openForget(ForgetActivity[] out) {
		synchronized (server.store()) {
			// Clearing the captcha first makes the wait below see only the one this screen's
			// loader fetches, not a value left from an earlier test.
			server.store().captcha = null;
		}
		out[0] = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		// A one-element array lets the lambda hand back the captcha it read, since captured locals
		// must be effectively final.
		String[] answer = new String[1];
		waitFor(() -> {
			synchronized (server.store()) {
				return (answer[0] = server.store().captcha) != null;
			}
		});
		return answer[0];
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Types the same new password into both fields plus the mailed code, then taps confirm;
	 * callers wait on the outcome.
	 */
	private ResetPasswordActivity reset(Intent intent, String pwd, String code) {
		ResetPasswordActivity r = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
		type(r, R.id.resetPwd_newPwd_ET, pwd);
		type(r, R.id.resetPwd_againPwd_ET, pwd);
		type(r, R.id.resetPwd_emailCode_ET, code);
		r.findViewById(R.id.resetPwd_yesBtn_IV).performClick();
		return r;
	}

	@Test
	public void mailedCodeSetsANewPassword() {
		// Each test adds its own user, because the static server and its store outlive each test.
		server.store().addUser("forget_ok", "123456", "forget_ok@example.com");
		ForgetActivity[] f = new ForgetActivity[1];
		String captcha = openForget(f);
		type(f[0], R.id.forget_email_ET, "forget_ok@example.com");
		type(f[0], R.id.forget_code_ET, captcha);
		f[0].findViewById(R.id.forget_next_IB).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(f[0]).getNextStartedActivity()) != null);
		assertEquals("验证码已发送至您的邮箱，请查看！", ShadowToast.getTextOfLatestToast());
		Store.Mail mail;
		synchronized (server.store()) {
			// The newest mail is the one this click sent.
			mail = server.store().mails.get(server.store().mails.size() - 1);
		}
		assertEquals("forget_ok@example.com", mail.to);
		ResetPasswordActivity r = reset(next[0], "abcdef12", mail.code);
		waitFor(r::isFinishing);
		assertEquals("密码已重置！", ShadowToast.getTextOfLatestToast());
		assertTrue(f[0].isFinishing());
		// Signing in with the new password shows the reset reached the server; login posts
		// synchronously, so ISLOGIN can be checked right after.
		AppContext.mainApp.login("forget_ok", "abcdef12", API.LOGIN_HTTP);
		assertTrue(AppContext.mainApp.getISLOGIN());
	}

	@Test
	public void wrongCaptchaOrCodeIsRefused() {
		server.store().addUser("forget_bad", "123456", "forget_bad@example.com");
		ForgetActivity[] f = new ForgetActivity[1];
		String captcha = openForget(f);
		type(f[0], R.id.forget_email_ET, "forget_bad@example.com");
		// Appending a digit makes the captcha wrong, so no mail is sent and no next screen opens.
		type(f[0], R.id.forget_code_ET, captcha + "1");
		f[0].findViewById(R.id.forget_next_IB).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Opened with an empty Intent and a code that was never mailed, the reset is refused and
		// the screen stays open.
		ResetPasswordActivity r = reset(new Intent(), "abcdef12", "000000x");
		waitFor(() -> "邮箱验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(r.isFinishing());
		// Neither refusal started another activity.
		assertEquals(null, shadowOf(f[0]).getNextStartedActivity());
	}
}
