/*
 * Writes messages of several primitive types to Android's error log under the tag "log", and only
 * while debug is true.
 */
package com.dorratec.xsqclient.util;

import android.util.Log;

public class LogUtil {

	public static final boolean debug = true;
	

	public static void log(String msg) {
		if (debug)
			Log.e("log", msg);
	}

	public static void log(int msg) {
		if (debug)
			Log.e("log", msg + "");
	}

	public static void log(float msg) {
		if (debug)
			Log.e("log", msg + "");
	}

	public static void log(long msg) {
		if (debug)
			Log.e("log", msg + "");
	}
	
}
