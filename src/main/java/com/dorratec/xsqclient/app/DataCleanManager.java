package com.dorratec.xsqclient.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小与清除: the app's internal cache dir and, when mounted, its external cache dir (image
 * disc cache).
 */
public class DataCleanManager {

	/** 获取缓存大小, e.g. "0KB", "1.5MB" */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/** 清除缓存; true when every file was deleted */
	public static boolean clearAllCache(Context context) {
		boolean ok = deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ok = deleteDir(context.getExternalCacheDir()) && ok;
		}
		return ok;
	}

	// Deletes what the folder holds; the folder itself stays
	private static boolean deleteDir(File dir) {
		boolean ok = true;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					ok = deleteDir(file) && ok;
				}
				ok = file.delete() && ok;
			}
		}
		return ok;
	}

	private static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getFolderSize(file) : file.length();
			}
		}
		return size;
	}

	// Below 1024 KB in KB, else in MB
	private static String getFormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		double kb = size / 1024.0;
		if (kb < 1024) {
			return df.format(kb) + "KB";
		}
		return df.format(kb / 1024) + "MB";
	}
}
