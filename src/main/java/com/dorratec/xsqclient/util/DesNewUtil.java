/*
 * Supplies an eight-digit time key and wraps DESEncrypt encryption and decryption.
 */
package com.dorratec.xsqclient.util;

public class DesNewUtil {

	private static byte[] iv = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };

	/**
	 * Keeps the last eight digits of the millisecond clock, so a 13-digit value drops its first
	 * five digits.
	 */
	public static String getTimeKey() {
		String s1 = String.valueOf(System.currentTimeMillis());
		return s1.length() > 8 ? s1.substring(s1.length() - 8) : s1.substring(0, 8);
	}

	/**
	 * Prints any failure and returns an empty string instead of throwing.
	 */
	public static String encryptDES(String encryptString, String encryptKey) {
		DESEncrypt des = new DESEncrypt();
		String s = "";

		try {
			s = des.encryption(encryptString, encryptKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Unlike encryptDES, prints any failure and then rethrows it.
	 */
	public static String decryptDES(String decryptString, String decryptKey)
			throws Exception {

		DESEncrypt des = new DESEncrypt();

		String s = "";
		try {
			s = des.decryption(decryptString, decryptKey);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return s;
	}

}
