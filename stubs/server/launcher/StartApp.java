/*
 * The start command's stand-in for a phone: starts the replacement API server (phoneapi) and
 * launches the app's StartActivity under Robolectric, then prints what the home tab shows.
 * Run it with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package launcher;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.activity.MainActivity;
import com.dorratec.xsqclient.activity.StartActivity;
import com.dorratec.xsqclient.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import phoneapi.PhoneApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts PhoneApiServer and passes its URL in the xsq.api system property. It then builds
 * StartActivity and waits for the intent that activity starts, builds MainActivity from it, and
 * waits for more than two home-list rows before printing each visible text. waitFor idles the main
 * looper every 20 ms and fails after 20 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		PhoneApiServer server = PhoneApiServer.start();
		System.setProperty("xsq.api", server.apiUrl());
		System.out.println("[start] replacement server at " + server.apiUrl());

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
		System.out.println("[start] automatic login done, logged in: " + AppContext.mainApp.getISLOGIN()
				+ "; StartActivity opened " + next[0].getComponent().getShortClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		waitFor(() -> main.findViewById(R.id.main_pulltofresh_listview) != null);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.main_pulltofresh_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ShadowLooper.idleMainLooper();
		android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) main.findViewById(R.id.zhuan_page);
		System.out.println("[start] slide pages: " + (slides.getAdapter() == null ? 0 : slides.getAdapter().getCount())
				+ ", product rows: " + (list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()));
		System.out.println("[start] home tab shows:");
		print(main.getWindow().getDecorView(), "  ");
	}

	/** Prints every visible text of the screen, in layout order. */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent);
			}
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in time");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
