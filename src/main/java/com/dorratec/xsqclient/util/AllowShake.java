/*
 * A process-wide cooldown: start sets an end time on the elapsed-time clock, and isAllow is true
 * once that time is reached.
 */
package com.dorratec.xsqclient.util;

import android.os.SystemClock;

public class AllowShake {

	private static long end = 0;

	public static void start(long time) {
		end = SystemClock.elapsedRealtime() + time;
	}

	public static boolean isAllow() {
		return SystemClock.elapsedRealtime() >= end;
	}

}
