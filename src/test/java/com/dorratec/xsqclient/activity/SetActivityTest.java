/*
 * Exercises the settings screen SetActivity in one long test. It covers the version text, cache
 * size and clearing, the update check with a newer version on the server, and the share pop-up
 * with each share channel. It then covers the rating dialog, the about page and the partner links.
 * text reads a TextView by id, and opened taps a view and returns the data URI of the intent it
 * started. tapDialog presses a button on the latest AlertDialog and drains the main looper so the
 * dialog's click handler runs.
 */
package com.dorratec.xsqclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SetActivityTest extends ServerTestCase {

	private SetActivity set;

	private String text(int id) {
		return ((TextView) set.findViewById(id)).getText().toString();
	}

	/** Taps the view and answers the address of the page it opened. */
	private String opened(int id) {
		set.findViewById(id).performClick();
		return shadowOf(set).getNextStartedActivity().getDataString();
	}

	/**
	 * Returns null until some dialog has been shown, which is why the update wait checks for null
	 * first.
	 */
	private AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Taps a button of the latest dialog; the dialog hands the tap on through the main looper. */
	private void tapDialog(int which) {
		latestDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void cacheUpdateShareAndLinks() throws Exception {
		// A 2048-byte file in the cache makes the size read as 2KB; after clearing, the cache
		// directory must be empty.
		try (FileOutputStream out = new FileOutputStream(
				new File(AppContext.mainApp.getCacheDir(), "img"))) {
			out.write(new byte[2048]);
		}
		set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.onNewIntent(new Intent(set, SetActivity.class)); // before any WeChat share
		assertEquals("当前版本：v1.0.04", text(R.id.set_version_code_TV));
		waitFor(() -> "2KB".equals(text(R.id.set_cacheSize_TV)));
		set.findViewById(R.id.set_qchc_RL).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0KB", text(R.id.set_cacheSize_TV));
		assertEquals(0, set.getCacheDir().list().length);

		// update: current, then a newer one on the server
		set.findViewById(R.id.set_jcgx_RL).performClick();
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// A higher server version makes the next check offer an update; the finally block restores
		// it so the later version checks in this test see the original value.
		server.store().version = "v1.0.05";
		try {
			set.findViewById(R.id.set_jcgx_RL).performClick();
			waitFor(() -> latestDialog() != null && latestDialog().isShowing());
			tapDialog(DialogInterface.BUTTON_POSITIVE);
			// The positive button opens the download address the store builds from versionUrl.
			assertEquals(server.store().url(server.store().versionUrl),
					shadowOf(set).getNextStartedActivity().getDataString());
		} finally {
			server.store().version = "v1.0.04";
		}

		// share pop-up: each share goes through its stand-in
		set.findViewById(R.id.set_tjhy_RL).performClick();
		assertEquals(View.VISIBLE, set.findViewById(R.id.set_pop_LL).getVisibility());
		// A next result of 1 leads to the cancel toast checked just below.
		Tencent.nextResult = 1;
		set.findViewById(R.id.set_pop_qq).performClick();
		waitFor(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast()));
		set.findViewById(R.id.set_pop_weixin).performClick();
		Intent wx = shadowOf(set).getNextStartedActivity();
		// The WeChat path ends by starting SetActivity itself.
		assertEquals(SetActivity.class.getName(), wx.getComponent().getClassName());
		set.findViewById(R.id.set_pop_sina).performClick();
		assertEquals("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY",
				shadowOf(set).getNextStartedActivity().getAction());
		// Toasts are cleared so the count proves the renren row shows none.
		ShadowToast.reset();
		set.findViewById(R.id.set_pop_renren).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, ShadowToast.shownToastCount());
		set.findViewById(R.id.set_pop_close_IV).performClick();
		assertEquals(View.GONE, set.findViewById(R.id.set_pop_LL).getVisibility());

		// rating, about and partner links
		set.findViewById(R.id.set_gghp_RL).performClick();
		// The negative button of the rating dialog opens a Weibo page.
		tapDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("http://weibo.com/0000000000", shadowOf(set).getNextStartedActivity().getDataString());
		set.findViewById(R.id.set_gywm_RL).performClick();
		Intent about = shadowOf(set).getNextStartedActivity();
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		// The about page shows the same version as the settings screen.
		assertEquals("版本v1.0.04", ((TextView) aboutUs.findViewById(R.id.aboutus_version_TV)).getText().toString());
		assertEquals("http://www.partner-one.example/", opened(R.id.set_tuijian_zfj));
		assertEquals("http://www.partner-two.example/t/ref", opened(R.id.set_tuijian_fkz));
	}
}
