/*
 * Tests the version check done at each MainActivity start. A first start, made while the server
 * reports the current version, must show no dialog. After the store's version is raised, a second
 * start must offer the update, and its positive button must open the download page in a browser.
 * The store's version is put back in finally so other tests see the usual one.
 */
package com.dorratec.xsqclient.app;

import android.app.AlertDialog;
import android.content.Intent;

import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

public class APPVersionManagerTest extends ServerTestCase {

	@Test
	public void startIsSilentWhenCurrentAndOffersANewerVersion() {
		Store store = server.store();
		assertFalse(AppExceptionTool.check());
		// Counting version requests before the start lets the wait tell when this start's request
		// has been answered.
		int asked = store.versionAsks;
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> store.versionAsks > asked);

		// The store is locked while it changes because the server thread reads it while answering.
		synchronized (store) {
			store.version = "v1.0.05";
		}
		try {
			MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// the first start's answer (same version) came first and showed nothing
			assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
			assertEquals("发现新版本v1.0.05", shadowOf(dialog).getTitle().toString());
			assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Running the main looper's pending tasks lets the click's work start the download
			// activity before the test reads it.
			ShadowLooper.idleMainLooper();
			Intent download = shadowOf(next).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(server.baseUrl() + "/page/download.html", download.getDataString());
		} finally {
			synchronized (store) {
				store.version = "v1.0.04";
			}
		}
	}
}
