/*
 * Forwards data and key unchanged to DesNewUtil.encryptDES.
 */
package com.dorratec.xsqclient.util;

public class DesUtil {

	public static String encrypt(String data, String key) {
		return DesNewUtil.encryptDES(data, key);
	}

}
