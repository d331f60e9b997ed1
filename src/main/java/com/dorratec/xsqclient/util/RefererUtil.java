package com.dorratec.xsqclient.util;

import android.content.Context;

/**
 * The inviter id sent as "tjr". Nothing in the app records one, so it is always "".
 */
public class RefererUtil {

	public static String getReferer(Context context) {
		return "";
	}

}
