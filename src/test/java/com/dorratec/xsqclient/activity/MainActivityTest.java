/*
 * Tests MainActivity on four points. The bottom tabs swap fragments in main_contain. The start-up
 * pop-up shows a bundled picture on the first start and the server's ad on later starts. Upload
 * results with no picture or a non-JSON answer leave the saved avatar alone. HttpUtil.httpGet
 * carries a query parameter through intact. shown returns the class of the fragment currently in
 * main_contain, which the tab loop compares against the expected order.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.fragment.FragmentA;
import com.dorratec.xsqclient.fragment.FragmentB;
import com.dorratec.xsqclient.fragment.FragmentC;
import com.dorratec.xsqclient.fragment.FragmentD;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.util.net.HttpUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Reply;

public class MainActivityTest extends ServerTestCase {

	private static Class<?> shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_contain).getClass();
	}

	@Test
	public void tabsSwitchAndThePopUpShowsPictureThenAd() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first fragment is attached after setup returns, so the test waits until the
		// container holds one before calling shown.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_contain) != null);
		assertEquals(FragmentA.class, shown(main));
		// Parallel arrays: tapping tabs[i] must show fragments[i]. The loop ends on the first tab,
		// so FragmentA is shown again afterwards.
		int[] tabs = { R.id.main_RB2_fl, R.id.main_RB3_fx, R.id.main_RB4_wo, R.id.main_RB1_yh };
		Class<?>[] fragments = { FragmentB.class, FragmentC.class, FragmentD.class, FragmentA.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// A per-iteration copy of i, because the lambda cannot capture the changing loop
			// variable.
			int tab = i;
			waitFor(() -> shown(main) == fragments[tab]);
		}

		// first start: the bundled picture; tapping it opens the new-user tasks
		View popup = main.findViewById(R.id.main_popup_window);
		ImageView picture = (ImageView) main.findViewById(R.id.main_popup_IV);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(R.drawable.main_popup_img, shadowOf(picture.getBackground()).getCreatedFromResId());
		picture.performClick();
		assertEquals(View.GONE, popup.getVisibility());
		assertEquals(NewTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// later starts: the server's ad; tapping it opens its page
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		View adPopup = again.findViewById(R.id.main_popup_window);
		waitFor(() -> adPopup.getVisibility() == View.VISIBLE);
		again.findViewById(R.id.main_popup_IV).performClick();
		Intent ad = shadowOf(again).getNextStartedActivity();
		assertEquals(ShowCommodityActivity.class.getName(), ad.getComponent().getClassName());
		// The ad's address and title come from the test server's data, not from app resources.
		assertEquals(server.baseUrl() + "/page/ad1.html", ad.getStringExtra("URL"));
		assertEquals("新人专享", ad.getStringExtra("TITLE"));
	}

	@Test
	public void avatarKeptWhenNoPictureOrNoAddressComesBack() throws Exception {
		server.store().addUser("main_av", "123456", "main_av@example.com");
		AppContext.mainApp.login("main_av", "123456", API.LOGIN_HTTP);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String avatar = new XSUserService(main).getObject().getAvatar();
		// the picker came back without a picture (decoded as a phone does: null)
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Request code 1 with result codes 8 and 9: first with no intent at all, then with a path
		// to a file that was never written.
		main.onActivityResult(1, 8, null);
		main.onActivityResult(1, 9, new Intent().putExtra("file", new File(main.getCacheDir(), "none.png").getPath()));
		// a picture, but the server's answer is not JSON
		File png = new File(main.getCacheDir(), "a.png");
		// A real 40x30 PNG, so decoding succeeds and the upload request is actually made.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		server.answerNext("m=avatar", 0, Reply.html("<html>oops</html>"));
		main.onActivityResult(1, 8, new Intent().putExtra("file", png.getPath()));
		waitFor(() -> "上传头像失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The stored avatar is compared with the value read before any of the three failed
		// results.
		assertEquals(avatar, new XSUserService(main).getObject().getAvatar());
	}

	/** HttpUtil.httpGet, which fetches the slides, with a parameter that needs encoding. */
	@Test
	public void getParameterArrivesWhole() {
		// The space and the non-ASCII text in q must survive encoding. The expected list item
		// holds the full query text, so a cut or garbled value fails the contains check.
		String page = HttpUtil.httpGet(server.baseUrl() + "/page/search",
				Collections.<String, Object>singletonMap("q", "帆布拖鞋 夏季款"), AppContext.mainApp);
		// page doubles as the assertion message, so a failure shows what came back.
		assertTrue(page, page.contains("<li>帆布拖鞋 夏季款 ¥9.90</li>"));
	}
}
