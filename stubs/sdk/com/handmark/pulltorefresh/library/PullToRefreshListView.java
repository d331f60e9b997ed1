/* Stand-in for the PullToRefresh library's PullToRefreshListView: not the real library. Like the
 * real one, its ListView holds one header row (and one footer row) of its own before the app adds
 * any; they show "正在加载..." while a pull refresh runs. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private ListView mListView;
	private TextView mHeaderText;
	private TextView mFooterText;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		mHeaderText = loadingText(context);
		mFooterText = loadingText(context);
		// Wrapped so a hidden text leaves a row of no height.
		FrameLayout header = new FrameLayout(context);
		header.addView(mHeaderText);
		mListView.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(mFooterText);
		mListView.addFooterView(footer, null, false);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private static TextView loadingText(Context context) {
		TextView text = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setText("正在加载...");
		text.setVisibility(View.GONE);
		text.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return text;
	}

	@Override
	public ListView getRefreshableView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// our header row has no height while hidden, so the list may start at the row after it
		View first = mListView.getChildAt(0);
		return mListView.getFirstVisiblePosition() <= 1
				&& (first == null || first.getTop() >= mListView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// likewise the list may end at the row before our footer row
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		return mListView.getLastVisiblePosition() >= mListView.getCount() - 2
				&& (last == null || last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom());
	}

	@Override
	protected void showLoading(boolean start, boolean show) {
		(start ? mHeaderText : mFooterText).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
