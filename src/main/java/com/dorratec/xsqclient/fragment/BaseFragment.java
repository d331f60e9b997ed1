package com.dorratec.xsqclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the four tabs. The view is built on every tab switch: initView runs once it is
 * inflated, initData and initAction once the activity is created.
 */
public abstract class BaseFragment extends Fragment {
	protected Activity activity;
	protected View contentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(getMainLayout(), container, false);
		initView();
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initAction();
	}

	/** 布局 */
	public abstract int getMainLayout();

	protected void initView() {
	}

	protected void initData() {
	}

	protected void initAction() {
	}
}
