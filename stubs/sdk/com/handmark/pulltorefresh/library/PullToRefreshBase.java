/* Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library): a small working
 * pull-down / pull-up container, not the real library. A finger pulled down at the start of the
 * content, or up at its end, by at least PULL_DP fires the listener; pullDown()/pullUp() do the same. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Pull distance that starts a refresh, in dp. */
	private static final int PULL_DP = 60;

	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mDownY;
	private boolean mDownAtStart;
	private boolean mDownAtEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public abstract T getRefreshableView();

	/** True when the content shows its first row from the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content shows its last row to the bottom. */
	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the loading text at the start or the end. */
	protected abstract void showLoading(boolean start, boolean show);

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** Ends the running refresh; does nothing when none runs. */
	public void onRefreshComplete() {
		mRefreshing = false;
		showLoading(true, false);
		showLoading(false, false);
	}

	/** What a pull down at the start does: refresh from the start, unless one is running. */
	public void pullDown() {
		if (mMode != Mode.PULL_FROM_END && !mRefreshing && mOnRefreshListener2 != null) {
			mRefreshing = true;
			showLoading(true, true);
			mOnRefreshListener2.onPullDownToRefresh(this);
		}
	}

	/** What a pull up at the end does: load more, unless a refresh runs. */
	public void pullUp() {
		if (mMode != Mode.PULL_FROM_START && !mRefreshing && mOnRefreshListener2 != null) {
			mRefreshing = true;
			showLoading(false, true);
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownAtStart = isReadyForPullStart();
			mDownAtEnd = isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			float min = PULL_DP * getResources().getDisplayMetrics().density;
			if (dy >= min && mDownAtStart) {
				pullDown();
			} else if (-dy >= min && mDownAtEnd) {
				pullUp();
			}
			break;
		}
		return handled;
	}
}
