/*
 * Offers a static loginOrReg(Context) entry point whose body does nothing.
 */
package com.dorratec.xsqclient.service;

import android.content.Context;

public class LoginService {

	public static void loginOrReg(Context context) {
	}

}
