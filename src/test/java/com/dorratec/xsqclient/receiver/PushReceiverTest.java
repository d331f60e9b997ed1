/*
 * Sends JPush broadcasts to the app and checks the receiver's reaction: a log line for a
 * registration id, and a MainActivity start for an opened notification.
 */
package com.dorratec.xsqclient.receiver;

import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.activity.MainActivity;
import com.dorratec.xsqclient.app.AppContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends ServerTestCase {

	/** Sends a JPush broadcast as the push service does: to the app's package and category. */
	private void push(String action, String extra, String value) {
		Intent intent = new Intent(action);
		intent.setPackage(AppContext.mainApp.getPackageName());
		intent.addCategory(AppContext.mainApp.getPackageName());
		intent.putExtra(extra, value);
		AppContext.mainApp.sendBroadcast(intent);
		// Idling the main looper runs the receiver before the caller asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registrationIsLoggedAndOpenedNotificationStartsMain() {
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-7");
		assertTrue(ShadowLog.getLogsForTag("xsq-->Jpush").stream()
				.anyMatch(l -> l.msg.equals("[MyReceiver] 接收Registration Id : reg-7")));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"id\":\"9\"}");
		Intent started = shadowOf(AppContext.mainApp).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("{\"id\":\"9\"}", started.getStringExtra(JPushInterface.EXTRA_EXTRA));
		// The receiver starts the activity from a non-activity context, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK; the extra is passed on unchanged.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
