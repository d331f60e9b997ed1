package com.dorratec.xsqclient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorratec.xsqclient.app.AppManager;

/**
 * Base of every screen: sets the layout, then runs initGui, initAction and initData in that
 * order (initData reads what initAction set up).
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(getContentLayout());
		initGui();
		initAction();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	/** 布局 */
	protected abstract int getContentLayout();

	/** 查找控件 */
	protected abstract void initGui();

	/** 设置监听 */
	protected abstract void initAction();

	/** 加载数据 */
	protected abstract void initData();
}
