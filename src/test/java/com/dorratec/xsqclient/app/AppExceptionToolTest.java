/*
 * Checks that a crash on any thread is recorded, uploaded as an error report when MainActivity
 * next starts, and then cleared.
 */
package com.dorratec.xsqclient.app;

import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppExceptionToolTest extends ServerTestCase {

	@Test
	public void crashIsReportedAtNextStart() throws Exception {
		// The exception is thrown on a separate thread so it reaches the default
		// uncaught-exception handler without failing the test thread; join waits until that
		// handler has run.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("crash-7");
		});
		crash.start();
		crash.join();
		assertTrue(AppExceptionTool.check());

		// The new report will be at this index, after any left by other tests.
		int before = server.store().errorReports.size();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> "上传错误日志成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The store is locked while read because the server thread adds reports to it.
		synchronized (server.store()) {
			assertTrue(server.store().errorReports.get(before).contains("IllegalStateException: crash-7"));
		}
		assertFalse(AppExceptionTool.check());
	}
}
