/*
 * Tests YqhyActivity with a logged-in user. The WebView must load the server's invite ranking
 * page. The QR button must show a 300-pixel code, and a tap on its layout must hide it again. The
 * copy button must put on the clipboard a link ending with the user's id.
 */
package com.dorratec.xsqclient.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

/** Invite friends: the ranking page, the link's QR code and the copied link carry the user's id. */
public class YqhyActivityTest extends ServerTestCase {

	@Test
	public void linkCarriesTheUsersId() {
		Store.User u = server.store().addUser("yqhy", "123456", "yqhy@example.com");
		AppContext.mainApp.login("yqhy", "123456", API.LOGIN_HTTP);
		YqhyActivity a = Robolectric.buildActivity(YqhyActivity.class).setup().get();
		a.onNewIntent(new Intent(a, YqhyActivity.class)); // before any WeChat share
		// The loaded address is the API address with only m=invite_rank added.
		assertEquals(server.apiUrl() + "?m=invite_rank", shadowOf((WebView) a.findViewById(R.id.yqhy_webview)).getLastLoadedUrl());

		a.findViewById(R.id.yqhy_ewm_IV).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.yqhy_ewm_layout_LL).getVisibility());
		BitmapDrawable qr = (BitmapDrawable) ((ImageView) a.findViewById(R.id.yqhy_ewm_show_IV)).getDrawable();
		// The drawable is a bitmap, and the QR image is 300 pixels wide.
		assertEquals(300, qr.getBitmap().getWidth());
		// Tapping the overlay itself closes it.
		a.findViewById(R.id.yqhy_ewm_layout_LL).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.yqhy_ewm_layout_LL).getVisibility());

		a.findViewById(R.id.yqhy_copy_url_IV).performClick();
		ClipboardManager cmb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the link's end is checked: index.php?rec= followed by the server-side id.
		assertTrue(cmb.getText().toString().endsWith("index.php?rec=" + u.id));
	}
}
