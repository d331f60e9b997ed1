/*
 * Checks, with no user logged in, that each of the five entries on the earn tab opens its own
 * target: three activities, a product page titled "店铺红包" and a partner link opened in a browser.
 */
package com.dorratec.xsqclient.fragment;

import android.content.Intent;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.activity.MainActivity;
import com.dorratec.xsqclient.activity.NewTaskActivity;
import com.dorratec.xsqclient.activity.ShowCommodityActivity;
import com.dorratec.xsqclient.activity.YAOActivity;
import com.dorratec.xsqclient.activity.YqhyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FragmentCTest extends ServerTestCase {

	@Test
	public void earnMenuOpensWhatEachEntryNames() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_RB3_fx).performClick();
		waitFor(() -> main.findViewById(R.id.c_xsrw_RL) != null);
		int[] entries = { R.id.c_ttyj_RL, R.id.c_yqhy_RL, R.id.c_tjb_RL, R.id.c_rwzq_RL, R.id.c_xsrw_RL };
		Intent[] opened = new Intent[entries.length];
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// Each start is taken right after its click, which removes it from the queue, so
			// opened[i] always belongs to entry i.
			opened[i] = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(YAOActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(YqhyActivity.class.getName(), opened[1].getComponent().getClassName());
		assertEquals(ShowCommodityActivity.class.getName(), opened[2].getComponent().getClassName());
		assertEquals("店铺红包", opened[2].getStringExtra("TITLE"));
		// This entry does not open a screen in the app; it hands a VIEW intent for the partner
		// link to the system.
		assertEquals(Intent.ACTION_VIEW, opened[3].getAction());
		assertEquals("http://partner.example/t/PARTNER_CODE", opened[3].getDataString());
		assertEquals(NewTaskActivity.class.getName(), opened[4].getComponent().getClassName());
	}
}
