/*
 * Tests the profile screen, which loads the user's mobile, email and QQ and saves changes. save
 * clears toasts, fills the three fields and taps save, so each check sees only the toast from that
 * save. The test goes through a mobile refused by the app, a QQ refused by the server and an
 * accepted save.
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
import static org.junit.Assert.assertTrue;

import phoneapi.Store;

public class ZHZLActivityTest extends ServerTestCase {

	/**
	 * Set inside the test before field or save is used.
	 */
	private ZHZLActivity zhzl;

	private EditText field(int id) {
		return (EditText) zhzl.findViewById(id);
	}

	private void save(String mobile, String email, String qq) {
		// Without the reset, a toast left from an earlier save could satisfy the next wait early.
		ShadowToast.reset();
		field(R.id.zhzl_1_ET).setText(mobile);
		field(R.id.zhzl_2_ET).setText(email);
		field(R.id.zhzl_3_ET).setText(qq);
		zhzl.findViewById(R.id.zhzl_save_IV).performClick();
	}

	@Test
	public void showsAndSavesProfile() {
		Store.User u = server.store().addUser("zhzl_me", "123456", "zhzl_me@example.com");
		u.mobile = "13800000000";
		AppContext.mainApp.login(u.name, "123456", API.LOGIN_HTTP);
		zhzl = Robolectric.buildActivity(ZHZLActivity.class).setup().get();
		waitFor(() -> field(R.id.zhzl_1_ET).getText().toString().equals("13800000000"));
		assertEquals("zhzl_me@example.com", field(R.id.zhzl_2_ET).getText().toString());
		assertEquals("", field(R.id.zhzl_3_ET).getText().toString());

		// the app refuses a bad mobile and puts the loaded one back
		save("1380000", "zhzl_me@example.com", "");
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000000", field(R.id.zhzl_1_ET).getText().toString());
		// the server refuses a malformed QQ
		save("13900000000", "zhzl_new@example.com", "12ab");
		waitFor(() -> "QQ号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		// The server refused the whole save, so even the valid new mobile sent with the bad QQ was
		// not stored.
		assertEquals("13800000000", u.mobile);

		save("13900000000", "zhzl_new@example.com", "123456789");
		waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(zhzl.isFinishing());
		// Joining the three stored values checks them all in one assertion.
		assertEquals("13900000000 zhzl_new@example.com 123456789", u.mobile + " " + u.email + " " + u.qq);
	}
}
