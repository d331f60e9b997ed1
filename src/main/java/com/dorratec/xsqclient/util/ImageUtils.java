/*
 * Thin helpers: one hands drawable conversion to BitmapUtil, the other decodes an image file from
 * its absolute path into a Bitmap.
 */
package com.dorratec.xsqclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;

public class ImageUtils {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		return BitmapUtil.drawableToBitmap(drawable);
	}

	public static Bitmap getBitmapByFile(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

}
