package com.dorratec.xsqclient.ui.weight.scollpic;

import android.content.Context;
import android.widget.Scroller;

/**
 * Put into the banner ViewPager by FragmentA, so each page turn slides for a fixed, slower time.
 */
public class ViewPagerScroller extends Scroller {
	private int mScrollDuration = 800;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}
}
