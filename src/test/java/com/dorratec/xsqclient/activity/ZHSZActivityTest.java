package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.fragment.FragmentD;
import com.dorratec.xsqclient.service.db.XSUserService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZHSZActivityTest extends ServerTestCase {

	@Test
	public void logoutForgetsTheUserAndTheNextStartStaysLoggedOut() {
		server.store().addUser("logout_ok", "123456", "logout_ok@example.com");
		AppContext.mainApp.login("logout_ok", "123456", API.LOGIN_HTTP);
		ZHSZActivity z = Robolectric.buildActivity(ZHSZActivity.class).setup().get();
		z.findViewById(R.id.zhsz_logout_IV).performClick();
		assertTrue(z.isFinishing());
		assertFalse(AppContext.mainApp.getISLOGIN());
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
		assertFalse(AppContext.mainApp.getISLOGIN());
	}
}
