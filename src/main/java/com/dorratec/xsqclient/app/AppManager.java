package com.dorratec.xsqclient.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类: every BaseActivity registers itself here, so the app can close them all.
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到堆栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 从堆栈移除(onDestroy) */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 结束指定的Activity; null is ignored */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** 退出应用程序: finishes every open activity */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}
}
