/*
 * Encrypts a JSON string with the given time key via DesUtil.encrypt.
 */
package com.dorratec.xsqclient.util;

public class DataUtil {
	
	public static String getData(String jsonStr, String timeKey){
		return DesUtil.encrypt(jsonStr ,timeKey);
	}

}
