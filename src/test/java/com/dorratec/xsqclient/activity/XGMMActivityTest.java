/*
 * Tests XGMMActivity's password change. save fills the current, new and confirm fields, presses
 * save and returns the latest toast. The first six calls are refused inside the activity, in the
 * order its checks run, so their toasts are there as soon as the click returns. The wrong old
 * password and the good change go to the server, so the test waits for those toasts. Afterwards it
 * logs in with both passwords to see which one the server now accepts.
 */
package com.dorratec.xsqclient.activity;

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

import phoneapi.Store;

public class XGMMActivityTest extends ServerTestCase {

	private XGMMActivity xgmm;

	private String save(String old, String pwd, String confirm) {
		ShadowToast.reset();
		((EditText) xgmm.findViewById(R.id.xgmm_1_ET)).setText(old);
		((EditText) xgmm.findViewById(R.id.xgmm_2_ET)).setText(pwd);
		((EditText) xgmm.findViewById(R.id.xgmm_3_ET)).setText(confirm);
		xgmm.findViewById(R.id.xgmm_save_IV).performClick();
		// The toast is read without waiting, which only works for checks that answer during
		// performClick.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changesPasswordAfterCheckingTheOldOne() {
		Store.User u = server.store().addUser("xgmm_change", "123456", "xgmm_change@example.com");
		AppContext.mainApp.login(u.name, "123456", API.LOGIN_HTTP);
		xgmm = Robolectric.buildActivity(XGMMActivity.class).setup().get();
		assertEquals("请输入当前密码", save("", "", ""));
		// A short current password fails the length check before the new one is looked at.
		assertEquals("密码不少于六位", save("123", "", ""));
		assertEquals("请输入新密码", save("123456", "", ""));
		assertEquals("密码不少于六位", save("123456", "abc", ""));
		assertEquals("请确认密码", save("123456", "abcdef", ""));
		assertEquals("密码不一致", save("123456", "abcdef", "abcdeg"));

		// the server checks the old password
		save("654321", "abcdef", "abcdef");
		waitFor(() -> "当前密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused change keeps the screen open.
		assertFalse(xgmm.isFinishing());

		save("123456", "abcdef", "abcdef");
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(xgmm.isFinishing());
		AppContext.mainApp.login(u.name, "123456", API.LOGIN_HTTP);
		// After the change, the old password no longer logs in.
		assertFalse(AppContext.mainApp.getISLOGIN());
		AppContext.mainApp.login(u.name, "abcdef", API.LOGIN_HTTP);
		assertTrue(AppContext.mainApp.getISLOGIN());
	}
}
