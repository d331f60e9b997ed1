/*
 * Drives the main screen's "me" tab under Robolectric against the ServerTestCase server. It checks
 * what the tab shows before and after login, which screen each row opens, and the avatar flow from
 * the picture chooser through the camera to the upload. openMeTab must run first in each test,
 * because it sets the controller and main fields that every helper reads.
 */
package com.dorratec.xsqclient.fragment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.activity.HelpActivity;
import com.dorratec.xsqclient.activity.JFBActivity;
import com.dorratec.xsqclient.activity.LXKFActivity;
import com.dorratec.xsqclient.activity.LoginActivity;
import com.dorratec.xsqclient.activity.MainActivity;
import com.dorratec.xsqclient.activity.SelectPicPopupWindow;
import com.dorratec.xsqclient.activity.SetActivity;
import com.dorratec.xsqclient.activity.WDFLActivity;
import com.dorratec.xsqclient.activity.WDSCActivity;
import com.dorratec.xsqclient.activity.WDYEActivity;
import com.dorratec.xsqclient.activity.WDYQActivity;
import com.dorratec.xsqclient.activity.ZHMXActivity;
import com.dorratec.xsqclient.activity.ZHSZActivity;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.service.db.XSUserService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

public class FragmentDTest extends ServerTestCase {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Opens the app's "me" tab. */
	private void openMeTab() {
		// setup() runs create, start and resume before the tab button is clicked; the wait then
		// holds until the tab's username view can be found.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.main_RB4_wo).performClick();
		waitFor(() -> main.findViewById(R.id.d_username_TV) != null);
	}

	/**
	 * Uses the password every test user here is created with; the pause and resume afterwards run
	 * the resume path again, and the checks that follow expect the logged-in state by then.
	 */
	private void login(Store.User u) {
		AppContext.mainApp.login(u.name, "123456", API.LOGIN_HTTP);
		controller.pause().resume();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Taps the view and answers the class of the screen it started. */
	private String open(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void meTabShowsUserAndOpensEachRow() {
		openMeTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.d_unLogin_RL).getVisibility());
		// Before login the count reads zero with the 个 suffix, and both balance rows lead to
		// LoginActivity.
		assertEquals("0个", text(R.id.d_center_jfb_TV));
		assertEquals(LoginActivity.class.getName(), open(R.id.d_unLogin_login_IV));
		assertEquals(LoginActivity.class.getName(), open(R.id.d_center_jfb));
		assertEquals(LoginActivity.class.getName(), open(R.id.d_center_wdye));

		// The record is edited before login, so the tab shows it: 120 appears as "120个" and 3.50
		// is shown as given.
		Store.User u = server.store().addUser("d_tab", "123456", "d_tab@example.com");
		u.jifenbao = "120";
		u.money = "3.50";
		login(u);
		assertEquals(View.VISIBLE, main.findViewById(R.id.d_isLogin_RL).getVisibility());
		assertEquals("d_tab", text(R.id.d_username_TV));
		assertEquals("120个", text(R.id.d_center_jfb_TV));
		assertEquals("3.50", text(R.id.d_center_wdye_TV));

		// rows and screens are parallel arrays of nine: rows[i] must open screens[i], so index 7,
		// d_top_set_IV, opens SetActivity and index 8, d_set_IV, opens ZHSZActivity.
		int[] rows = { R.id.d_center_jfb, R.id.d_center_wdye, R.id.d_wdfl_RL, R.id.d_zhmx_RL, R.id.d_wdsc_RL,
				R.id.d_wdyq_RL, R.id.d_bzzx_RL, R.id.d_top_set_IV, R.id.d_set_IV };
		Class<?>[] screens = { JFBActivity.class, WDYEActivity.class, WDFLActivity.class, ZHMXActivity.class,
				WDSCActivity.class, WDYQActivity.class, HelpActivity.class, SetActivity.class, ZHSZActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), open(rows[i]));
		}
		// Checked apart from the loop because this intent must also carry the feedback agent's
		// default conversation id under conversation_id.
		main.findViewById(R.id.d_lxkf_RL).performClick();
		Intent lxkf = shadowOf(main).getNextStartedActivity();
		assertEquals(LXKFActivity.class.getName(), lxkf.getComponent().getClassName());
		assertEquals(new FeedbackAgent(main).getDefaultConversation().getId(),
				lxkf.getStringExtra("conversation_id"));
	}

	/** The phone's media scanner as the camera intent's file address meets it: the address stays. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Ignores method and extras and builds the answer from arg alone.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		// not asked for
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraPictureBecomesTheAvatar() throws Exception {
		// Storage state and the provider under MediaStore.AUTHORITY are set before the tab opens,
		// so both are in place for everything the app runs afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		openMeTab();
		Store.User u = server.store().addUser("d_avatar", "123456", "d_avatar@example.com");
		login(u);

		// Cancel: nothing comes back, nothing is sent
		Intent pick = pickPicture();
		SelectPicPopupWindow window = Robolectric.buildActivity(SelectPicPopupWindow.class, pick).setup().get();
		window.findViewById(R.id.btn_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(window).getResultCode());
		// The cancelled result reaches main with null data; avatarImage staying null shows that
		// nothing was uploaded.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(u.avatarImage);

		// Camera: the photo (400x300) is scaled to 200x200, uploaded, stored and shown
		pick = pickPicture();
		window = Robolectric.buildActivity(SelectPicPopupWindow.class, pick).setup().get();
		window.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(window).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app reads the picture back from EXTRA_OUTPUT, so the test writes a 400x300 PNG there
		// before answering RESULT_OK in place of a camera app.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(window).receiveResult(camera, Activity.RESULT_OK, null);
		// After the camera result the chooser finishes with code 8, and main receives that code
		// and the chooser's result intent under the original pick intent.
		assertEquals(8, shadowOf(window).getResultCode());
		shadowOf(main).receiveResult(pick, 8, shadowOf(window).getResultIntent());

		// The upload and the save run asynchronously, so each check waits: first for the server's
		// bytes, then for the user record read through XSUserService to hold the server's URL.
		waitFor(() -> u.avatarImage != null);
		BufferedImage stored = ImageIO.read(new ByteArrayInputStream(u.avatarImage));
		assertEquals(200, stored.getWidth());
		assertEquals(200, stored.getHeight());
		String url = server.store().url(u.avatar);
		waitFor(() -> url.equals(new XSUserService(main).getObject().getAvatar()));
		ImageView avatar = (ImageView) main.findViewById(R.id.d_user_img_IV);
		// the 200x200 upload, halved by the image loader for the 72dp view
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 100);
	}

	private Intent pickPicture() {
		// The returned intent is the one that later results must be matched to in receiveResult.
		main.findViewById(R.id.d_user_img_IV).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectPicPopupWindow.class.getName(), pick.getComponent().getClassName());
		return pick;
	}
}
