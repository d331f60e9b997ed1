/*
 * Checks how MainActivity handles the answer to a Weibo share. share sets the Weibo SDK's next
 * error code and sends a request. It then resolves the answer intent through the package manager
 * to confirm it targets MainActivity in singleTask mode, and delivers it with newIntent to the
 * running instance. Code 0 must raise the user's chances on the server to 4; codes 1 and 2 must
 * show the cancel and failure toasts.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

public class MainActivityShareTest extends ServerTestCase {

	/** Shares to Weibo (stand-in) with the given answer; the answer comes back as the manifest routes it. */
	private void share(ActivityController<MainActivity> main, int errCode) {
		WeiboShareSDK.nextErrCode = errCode;
		assertTrue(AppContext.mWeiboShareAPI.sendRequest(main.get(), new SendMultiMessageToWeiboRequest()));
		Intent answer = shadowOf(main.get()).getNextStartedActivity();
		ResolveInfo to = main.get().getPackageManager().resolveActivity(answer, 0);
		assertEquals(MainActivity.class.getName(), to.activityInfo.name);
		// singleTask is why the answer goes to the existing activity through newIntent rather than
		// to a newly built one.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, to.activityInfo.launchMode);
		main.newIntent(answer);
		// Drains the main looper so the handling of the answer has run before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void sharedAddsAChanceCancelAndFailureToast() {
		Store.User user = server.store().addUser("share7", "123456", "share7@example.com");
		AppContext.mainApp.login("share7", "123456", API.LOGIN_HTTP);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

		share(main, 0);
		// The chance is granted through a server call, so the count is polled under the store's
		// lock until it reaches 4.
		waitFor(() -> {
			synchronized (server.store()) {
				return user.chances == 4;
			}
		});
		share(main, 1);
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
		share(main, 2);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}
}
