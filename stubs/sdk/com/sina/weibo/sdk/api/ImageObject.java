/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): not the real SDK. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	public void setImageObject(Bitmap bitmap) {
		// the stand-in sends nothing, so the image is not kept
	}
}
