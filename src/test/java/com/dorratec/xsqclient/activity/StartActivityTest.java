/*
 * Checks what StartActivity does at launch when a user is already saved on the device. With the
 * password the server holds, it logs in and moves to MainActivity. With a wrong password it still
 * moves to MainActivity but stays logged out. Each test first adds the account to the server's
 * store, then calls start to save the local user, build the activity and wait for the intent it
 * starts next.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;

import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.service.db.XSUserService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

public class StartActivityTest extends ServerTestCase {

	/** Stores a user as the app does, starts the app and returns where StartActivity went. */
	private Intent start(String name, String storedPwd) {
		User user = new User();
		user.setName(name);
		user.setPwd(storedPwd);
		// The local user is saved before the activity is built, so it exists when setup runs
		// StartActivity.
		new XSUserService(AppContext.mainApp).saveObject(user);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// A one-element array is used because the lambda may only assign into an effectively final
		// local; it keeps the intent that ended the wait.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void storedUserLogsInAutomatically() {
		Store.User known = server.store().addUser("start_ok", "123456", "start_ok@example.com");
		// The password is passed exactly as the server's store keeps it for this user.
		Intent next = start("start_ok", known.pwd);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(AppContext.mainApp.getISLOGIN());
		// The local user was saved without an id, so the server's id here shows the login wrote
		// the server's account back to the device.
		assertEquals(known.id, new XSUserService(AppContext.mainApp).getObject().getId());
	}

	@Test
	public void wrongStoredPasswordGoesOnLoggedOut() {
		server.store().addUser("start_bad", "123456", "start_bad@example.com");
		// "wrong" does not match the server's password, so the automatic login fails, yet the
		// activity still moves on.
		Intent next = start("start_bad", "wrong");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(AppContext.mainApp.getISLOGIN());
	}
}
