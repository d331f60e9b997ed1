/*
 * Checks that pressing back on the main screen asks before exiting, and that confirming finishes
 * every open activity, not only the one that showed the dialog.
 */
package com.dorratec.xsqclient.app;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.activity.MainActivity;
import com.dorratec.xsqclient.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppManagerTest extends ServerTestCase {

	@Test
	public void backAndYesFinishEveryActivity() {
		StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A back press is sent as a key-down and a key-up, as a real press would be; idling the
		// looper lets the dialog appear.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您要退出应用？", shadowOf(dialog).getTitle().toString());
		assertFalse(main.isFinishing());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// StartActivity was never touched after it was built, so its finishing shows the exit
		// reaches activities beyond the main one.
		assertTrue(first.isFinishing());
		assertTrue(main.isFinishing());
	}
}
