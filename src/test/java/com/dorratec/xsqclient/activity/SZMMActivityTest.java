/*
 * Tests setting a password for an account flagged as having a default one. The set-password row of
 * ZHSZActivity must start SZMMActivity. commit types the password and its confirmation, taps
 * commit and returns the latest toast. Four bad inputs each get their own message. A matching pair
 * is then saved, the locally stored hash must equal Store.md5 of the new password, and a login
 * with it must succeed.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.widget.EditText;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.service.db.XSUserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

public class SZMMActivityTest extends ServerTestCase {

	private SZMMActivity szmm;

	private String commit(String pwd, String confirm) {
		((EditText) szmm.findViewById(R.id.szmm_1_ET)).setText(pwd);
		((EditText) szmm.findViewById(R.id.szmm_2_ET)).setText(confirm);
		szmm.findViewById(R.id.szmm_commit_IV).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void userWithoutPasswordSetsOneAndLogsInWithIt() {
		// a third-party account: its password is a default one
		Store.User u = server.store().addUser("szmm_first", "123456", "szmm_first@example.com");
		u.default_pwd = "1";
		AppContext.mainApp.login(u.name, "123456", API.LOGIN_HTTP);
		ZHSZActivity zhsz = Robolectric.buildActivity(ZHSZActivity.class).setup().get();
		zhsz.findViewById(R.id.zhsz_szmm_RL).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(zhsz).getNextStartedActivity()) != null);
		assertEquals(SZMMActivity.class.getName(), next[0].getComponent().getClassName());

		szmm = Robolectric.buildActivity(SZMMActivity.class, next[0]).setup().get();
		// commit returns right after the click, so only checks that answer on the click can be
		// read from its return value; the successful save is waited for separately.
		assertEquals("请输入密码", commit("", ""));
		assertEquals("密码不少于六位", commit("abc", "abc"));
		assertEquals("请确认密码", commit("abcdef", ""));
		assertEquals("密码不一致", commit("abcdef", "abcdeg"));
		commit("abcdef", "abcdef");
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(szmm.isFinishing());
		assertEquals(Store.md5("abcdef"), new XSUserService(szmm).getObject().getPwd());

		// A fresh login with the new password shows the server accepted the change.
		AppContext.mainApp.login(u.name, "abcdef", API.LOGIN_HTTP);
		assertTrue(AppContext.mainApp.getISLOGIN());
	}
}
