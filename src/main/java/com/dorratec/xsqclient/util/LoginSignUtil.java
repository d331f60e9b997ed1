/*
 * Builds request signatures as the MD5 code of the given fields joined in a fixed order with no
 * separators, always starting with ts.
 */
package com.dorratec.xsqclient.util;

public class LoginSignUtil {
	
	public static String getRegSign(String ts,String imsi,String imei,String android_id){
		return MD5.GetMD5Code(ts+imsi+imei+android_id);
	}
	
	public static String getLoginSign(String ts,String imsi,String imei,String mobile,String password){
		return MD5.GetMD5Code(ts+imsi+imei+mobile+password);
	}
	
	public static String getLoginSign02(String ts,String tel){
		return MD5.GetMD5Code(ts+tel);
	}

}
