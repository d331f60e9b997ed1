package com.dorratec.xsqclient.util.phone_util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorratec.xsqclient.app.AppConfig;

/**
 * The device values sent with a sign-in, read through AppConfig's getters (AppConfig keeps its
 * own TelephonyManager, so tm is not needed).
 */
public class PhoneUtil {

	private AppConfig appConfig;

	public PhoneUtil(Context context, TelephonyManager tm) {
		appConfig = AppConfig.getAppConfig(context);
	}

	public String getIMEI() {
		return appConfig.getImei();
	}

	public String getPhoneModule() {
		return appConfig.getPhoneModel();
	}

	public String getIMSI() {
		return appConfig.getImsi();
	}

	public String getAndroidID() {
		return appConfig.getAndroidId();
	}

	public String getNetWorkName() {
		return appConfig.getNetType();
	}

	public String getMacAddress() {
		return appConfig.getMacAddress();
	}

}
