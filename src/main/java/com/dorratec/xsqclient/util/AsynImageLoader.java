package com.dorratec.xsqclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the banner slides. Each finished image (loaded or not) counts once; when the count
 * reaches count, handler gets message 0 (FragmentA then sets the adapter). The edge copies count
 * too, so the test is "==", which passes exactly once.
 */
public class AsynImageLoader {

	private Handler handler;
	private int count;
	private int increase = 0;

	public AsynImageLoader(Handler handler, int count) {
		this.handler = handler;
		this.count = count;
	}

	/**
	 * Shows resId, downloads url on a new thread into xsqclient/images (where ViewpagerAdapter
	 * looks first) and sets it as the background on the UI thread.
	 */
	public void showImageAsyn(final ImageView imageView, final String url, int resId) {
		imageView.setBackgroundResource(resId);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bm = null;
				try {
					InputStream in = new URL(url).openStream();
					bm = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bm != null) {
					BitmapUtil.saveBitmapJpg(bm, Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/xsqclient/images/" + UrlUtil.getFileName(url));
				}
				final Bitmap bitmap = bm;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (bitmap != null) {
							imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
						setIncrease();
						if (isAdd()) {
							handler.sendEmptyMessage(0);
						}
					}
				});
			}
		}).start();
	}

	public void setIncrease() {
		increase++;
	}

	public boolean isAdd() {
		return increase == count;
	}

}
