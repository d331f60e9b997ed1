/*
 * Tests the payout-account screen SKSZActivity. The user's real name is set on the server before
 * login, so the screen loads it into a disabled name field. save clears old toasts, fills
 * password, name and account, and taps save. Local checks reject an empty password and a short
 * one. The server rejects a wrong login password without storing the account, and the right one
 * stores it and closes the screen. Reopening then shows the saved details read-only.
 */
package com.dorratec.xsqclient.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class SKSZActivityTest extends ServerTestCase {

	/**
	 * Used by save; reassigned when the screen is reopened.
	 */
	private SKSZActivity sksz;

	private void save(String pwd, String name, String alipay) {
		// Clearing toasts first keeps a later latest-toast check from passing on a message left by
		// an earlier save.
		ShadowToast.reset();
		((EditText) sksz.findViewById(R.id.sksz_1_ET)).setText(pwd);
		((EditText) sksz.findViewById(R.id.sksz_2_ET)).setText(name);
		((EditText) sksz.findViewById(R.id.sksz_3_ET)).setText(alipay);
		sksz.findViewById(R.id.sksz_save_IV).performClick();
	}

	@Test
	public void setsPayoutAccountWithLoginPasswordThenShowsItReadOnly() {
		Store.User u = server.store().addUser("sksz_me", "123456", "sksz_me@example.com");
		u.realname = "张三";
		AppContext.mainApp.login(u.name, "123456", API.LOGIN_HTTP);
		sksz = Robolectric.buildActivity(SKSZActivity.class).setup().get();
		EditText name = (EditText) sksz.findViewById(R.id.sksz_2_ET);
		waitFor(() -> "张三".equals(name.getText().toString()));
		// A name the server already holds cannot be edited.
		assertFalse(name.isEnabled());
		assertEquals(View.VISIBLE, sksz.findViewById(R.id.sksz_save_IV).getVisibility());

		save("", "张三", "zs@example.com");
		assertEquals("请按要求完善表格信息", ShadowToast.getTextOfLatestToast());
		save("12345", "张三", "zs@example.com");
		assertEquals("密码长度不小于六位", ShadowToast.getTextOfLatestToast());
		save("654321", "张三", "zs@example.com");
		waitFor(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The account is still empty after the wrong password, so nothing was stored.
		assertEquals("", u.alipay);
		save("123456", "张三", "zs@example.com");
		waitFor(() -> sksz.isFinishing());
		assertEquals("zs@example.com", u.alipay);

		// A fresh activity must load the stored account and switch from the form sksz_LL to the
		// read-only sksz_show_LL.
		sksz = Robolectric.buildActivity(SKSZActivity.class).setup().get();
		waitFor(() -> sksz.findViewById(R.id.sksz_show_LL).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, sksz.findViewById(R.id.sksz_LL).getVisibility());
		assertEquals("张三", ((TextView) sksz.findViewById(R.id.sksz_1_TV)).getText().toString());
		assertEquals("zs@example.com", ((TextView) sksz.findViewById(R.id.sksz_2_TV)).getText().toString());
	}
}
