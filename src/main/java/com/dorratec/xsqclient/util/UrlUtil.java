/*
 * Returns the text after the last slash, or the whole string if none.
 */
package com.dorratec.xsqclient.util;

public class UrlUtil {

	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

}
