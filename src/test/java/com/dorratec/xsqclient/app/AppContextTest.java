/*
 * Tests AppContext's automatic login after the server has lost the session, and the network type
 * and signature it reports.
 */
package com.dorratec.xsqclient.app;

import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppContextTest extends ServerTestCase {

	@Test
	public void autoLoginSendsTheStoredUserBack() {
		server.store().addUser("auto_ok", "123456", "auto_ok@example.com");
		AppContext app = AppContext.mainApp;
		app.login("auto_ok", "123456", API.LOGIN_HTTP);
		// a new session: the server no longer knows this client
		AsyncHttpClientUtil.clearCookies();
		app.setISLOGIN(false);
		assertTrue(app.autoLogin(app));
		assertTrue(app.getISLOGIN());
	}

	@Test
	public void mobileDataIsNamedAndAMissingPackageSignsNothing() {
		// Robolectric's active network is mobile data
		assertEquals("CMNET", AppContext.mainApp.getAppConfig().getNetType());
		assertNull(AppConfig.getSign());
	}
}
