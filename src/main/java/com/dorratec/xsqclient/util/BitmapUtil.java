/*
 * Bitmap helpers that convert drawables, stamp a centered white caption over a translucent colored
 * band, save to PNG or JPEG, decode files or camera bytes, and rotate images. Decoders either
 * build fresh Options with inSampleSize 2 or share the static bfOptions through getOptions. Load
 * and save failures are printed, not thrown, and end in a null result or a silent return, so
 * callers must check for null.
 */
package com.dorratec.xsqclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * Shared decode options used by getDiskBitmap2; the static block turns dithering off, marks
	 * pixels purgeable and gives a 12 KB scratch buffer.
	 */
	static BitmapFactory.Options bfOptions = new BitmapFactory.Options();

	static {
		bfOptions.inDither = false;
		bfOptions.inPurgeable = true;
		bfOptions.inTempStorage = new byte[12 * 1024];
	}

	/**
	 * Renders the drawable at its intrinsic size, which must be positive, using RGB_565 only for
	 * opaque drawables and ARGB_8888 otherwise so transparency is kept.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Returns the external storage root path, or null when the state is anything other than
	 * mounted.
	 */
	public static String getSDPath() {
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdDir;
	}

	/**
	 * Copies bm, then draws a full-width band textheight + 5 pixels tall in the r, g, b color and
	 * lays out gText over it in white at size tsize, centered and wrapped to the bitmap width.
	 */
	public static Bitmap writeText(Bitmap bm, String gText, int r, int g, int b,
			int top, int textheight, float tsize) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		Bitmap icon = Bitmap.createBitmap(w, h, bm.getConfig());
		Canvas canvas = new Canvas(icon);
		Paint photoPaint = new Paint();
		canvas.drawBitmap(bm, 0, 0, photoPaint);
		int[] pixels = new int[w * (textheight + 5)];
		int color = Color.rgb(r, g, b);
		for (int i = 0; i < pixels.length; i++) {
			int k = color & pixels[i];
			k = k | (255 << 24);
			pixels[i] = k;
		}
		Bitmap textBgBmp = Bitmap.createBitmap(w, (textheight + 5),
				Bitmap.Config.ARGB_8888);
		textBgBmp.setPixels(pixels, 0, w, 0, 0, w, textheight + 5);
		// eraseColor leaves every band pixel the opaque r, g, b color; the paint alpha of 120 out
		// of 255 below makes the band translucent.
		textBgBmp.eraseColor(Color.rgb(r, g, b));

		// top is a percentage of the height plus 20 pixels: with h = 800 and top = 10, 0.1 * 800 +
		// 20 = 100.
		float nTopMargin = (top / 100f) * h + 20;

		Paint paint = new Paint();
		paint.setAlpha(120);
		canvas.drawBitmap(textBgBmp, 0, nTopMargin, paint);

		TextPaint tPaint = new TextPaint();
		tPaint.setColor(Color.WHITE);
		tPaint.setTextSize(tsize);
		StaticLayout layout = new StaticLayout(gText, tPaint, w, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		float fTextLeftMargin = 2.5f;
		float fTextTopMargin = nTopMargin + 2.5f;
		// The layout draws from its own origin, so the canvas is shifted to put the text 2.5
		// pixels in from the left and 2.5 pixels below the band top.
		canvas.translate(fTextLeftMargin, fTextTopMargin);
		layout.draw(canvas);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return icon;
	}

	/**
	 * Same as writeText, except top is the band's y position in pixels, with no percentage scaling
	 * and no 20 pixel offset.
	 */
	public static Bitmap writeTextNoBF(Bitmap bm, String gText, int r, int g,
			int b, int top, int textheight, float tsize) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		Bitmap icon = Bitmap.createBitmap(w, h, bm.getConfig());
		Canvas canvas = new Canvas(icon);
		Paint photoPaint = new Paint();
		canvas.drawBitmap(bm, 0, 0, photoPaint);
		int[] pixels = new int[w * (textheight + 5)];
		int color = Color.rgb(r, g, b);
		for (int i = 0; i < pixels.length; i++) {
			int k = color & pixels[i];
			k = k | (255 << 24);
			pixels[i] = k;
		}
		Bitmap textBgBmp = Bitmap.createBitmap(w, (textheight + 5),
				Bitmap.Config.ARGB_8888);
		textBgBmp.setPixels(pixels, 0, w, 0, 0, w, textheight + 5);
		textBgBmp.eraseColor(Color.rgb(r, g, b));

		float nTopMargin = top;

		Paint paint = new Paint();
		paint.setAlpha(120);
		canvas.drawBitmap(textBgBmp, 0, nTopMargin, paint);

		TextPaint tPaint = new TextPaint();
		tPaint.setColor(Color.WHITE);
		tPaint.setTextSize(tsize);
		StaticLayout layout = new StaticLayout(gText, tPaint, w, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		float fTextLeftMargin = 2.5f;
		float fTextTopMargin = nTopMargin + 2.5f;
		canvas.translate(fTextLeftMargin, fTextTopMargin);
		layout.draw(canvas);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return icon;
	}

	/**
	 * Replaces any file at path with a PNG of bm; PNG is lossless, so the quality value 80 has no
	 * effect.
	 */
	public static void saveBitmap(Bitmap bm, String path) {
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		File outFile = new File(path);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outFile);
			bm.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces any file at path with a JPEG of bm at quality 80, written through a buffered stream
	 * whose close also closes the file stream.
	 */
	public static void saveBitmapJpg(Bitmap bm, String path) {
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		File outFile = new File(path);
		BufferedOutputStream bos = null;
		try {
			FileOutputStream out = new FileOutputStream(outFile);
			bos = new BufferedOutputStream(out);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as saveBitmapJpg but at quality 100, the highest setting; the output is still JPEG
	 * encoded.
	 */
	public static void saveBitmapJpgNoCompress(Bitmap bm, String path) {
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		File outFile = new File(path);
		BufferedOutputStream bos = null;
		try {
			FileOutputStream out = new FileOutputStream(outFile);
			bos = new BufferedOutputStream(out);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes at half width and half height, so a 4000 by 3000 file gives 2000 by 1500; returns
	 * null if the file is missing, cannot be decoded or memory runs out.
	 */
	public static Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(pathString, options);
			}
		} catch (OutOfMemoryError e) {
			LogUtil.log("内存溢出");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the shared bfOptions, rebuilding it with the static block's settings if it has been
	 * set to null.
	 */
	public static BitmapFactory.Options getOptions() {
		if (bfOptions == null) {
			bfOptions = new BitmapFactory.Options();
			bfOptions.inDither = false;
			bfOptions.inPurgeable = true;
			bfOptions.inTempStorage = new byte[12 * 1024];
		}
		return bfOptions;
	}

	/**
	 * Decodes at full size through a file descriptor with the shared options and closes the stream
	 * once it has been opened; returns null if the file cannot be opened or read.
	 */
	public static Bitmap getDiskBitmap2(String pathString) {
		File f = new File(pathString);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Bitmap bmp = null;
		if (fs != null) {
			try {
				bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
						getOptions());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bmp;
	}

	/**
	 * Decodes camera bytes at half size and rotates them 270 degrees when nCameraPosition is 1,
	 * otherwise 90 degrees; data must decode to an image.
	 */
	public static Bitmap getRotation(byte[] data, int nCameraPosition) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		Bitmap tBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;

		Matrix tMatrix = new Matrix();

		int w = tBitmap.getWidth();
		int h = tBitmap.getHeight();

		if (nCameraPosition == 1) {
			tMatrix.postRotate( 270);
		} else {
			tMatrix.postRotate( 90);
		}

		LogUtil.log("w h" + w + " " + h);

		// Both angles are quarter turns, so the result swaps the decoded width and height.
		return Bitmap.createBitmap(tBitmap, 0, 0, w, h, tMatrix, true);
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, a missing tag or
	 * an unreadable file gives 0.
	 */
	public static int readPicDegree(String tImagePath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(tImagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
		}
		return degree;
	}

	/**
	 * Returns a filtered copy rotated by angle degrees; angles that are not multiples of 90
	 * enlarge the result to the rotated bounds.
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

}
