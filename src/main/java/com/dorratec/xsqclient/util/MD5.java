/*
 * Hashes a string's UTF-8 bytes with MD5 and returns uppercase two-digit hex per byte; on failure
 * the exception is printed and an empty string is returned.
 */
package com.dorratec.xsqclient.util;

import java.security.MessageDigest;

public class MD5 {

	public static String GetMD5Code(String str) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			for (byte b : digest) {
				sb.append(String.format("%02X", b));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
