/* Stand-in for the Renren share component (com.renn.sharecomponent): not the real SDK, no Renren app
 * or server is reached. sendMessage answers its listener on the main thread as a successful share
 * would (onSendMessageSuccess). */
package com.renn.sharecomponent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class RennShareComponent {

	public static interface SendMessageListener {
		public void onSendMessageSuccess(String appId, Bundle bundle);

		public void onSendMessageFailed(String appId, ShareMessageError error);

		public void onSendMessageCanceled(String appId);
	}

	private static RennShareComponent sInstance;

	public static synchronized RennShareComponent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RennShareComponent();
		}
		return sInstance;
	}

	public void sendMessage(Activity activity, Bundle message, final SendMessageListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// no app id: the stand-in is never given one
				listener.onSendMessageSuccess(null, new Bundle());
			}
		});
	}
}
