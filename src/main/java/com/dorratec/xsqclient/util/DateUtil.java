/*
 * Formats a Date as month-day and 24-hour hours:minutes:seconds with no year.
 */
package com.dorratec.xsqclient.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	private static final String FORMAT_0 = "MM-dd HH:mm:ss";
	
	public static String toDate(Date date){
		SimpleDateFormat simple = new SimpleDateFormat(FORMAT_0);
		return simple.format(date);
	}

}
