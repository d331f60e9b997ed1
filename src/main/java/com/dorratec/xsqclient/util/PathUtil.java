/*
 * Builds the path to a folder directly under the external storage root and creates it there, and
 * does nothing or returns null when that storage is not mounted.
 */
package com.dorratec.xsqclient.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {
	public static String APPNAME = "xsqclient";
	
	/**
	 * Creates the APPNAME folder if it is absent; mkdir makes only the last level, and its true or
	 * false result goes to standard output.
	 */
	public static void init() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String foldername = Environment.getExternalStorageDirectory().getPath() + "/" + APPNAME;
			File folder = new File(foldername);
			if (folder == null || !folder.exists()) {
				boolean b = folder.mkdir();
				System.out.println(b);
			}
		}
	}
	
	/**
	 * Same as init() but for a folder named dirName.
	 */
	public static void init(String dirName) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String foldername = Environment.getExternalStorageDirectory().getPath() + "/" + dirName;
			File folder = new File(foldername);
			if (folder == null || !folder.exists()) {
				boolean b = folder.mkdir();
				System.out.println(b);
			}
		}
	}

	/**
	 * Returns the folder path without checking that the folder exists or creating it.
	 */
	public static String getAppDir() {
		String foldername = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			foldername = Environment.getExternalStorageDirectory().getPath() + "/" + APPNAME;
		}
		return foldername;
	}
}
