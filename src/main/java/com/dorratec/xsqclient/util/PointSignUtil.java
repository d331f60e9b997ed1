/*
 * Builds a single-quoted, JSON-like string of device and task fields with phone_model fixed to
 * android, then DES-encrypts it with the time key.
 */
package com.dorratec.xsqclient.util;

public class PointSignUtil {

    public static String getData2(String imei,String imsi,String android_id,String taskId ,int reward_point,String userId,String timeKey){
    	String data="{'imei':'" + imei + "','imsi':'" + imsi + "','android_id':'" + android_id + "','phone_model':'android"+ "','task_id':'" + taskId+ "'" +",'reward_point':'" + reward_point+"'}";
    	
		return DesNewUtil.encryptDES(data, timeKey);
    }

  
}
