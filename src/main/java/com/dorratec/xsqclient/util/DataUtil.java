package com.dorratec.xsqclient.util;

public class DataUtil {
	
	public static String getData(String jsonStr, String timeKey){
		String s = DesUtil.encrypt(jsonStr ,timeKey);
		return s;
	}

}
