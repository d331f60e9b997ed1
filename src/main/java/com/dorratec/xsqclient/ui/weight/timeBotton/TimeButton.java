package com.dorratec.xsqclient.ui.weight.timeBotton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button: start() disables it and shows the seconds left followed by textAfter;
 * at the end it shows textBefore again, with the background it had before start().
 */
public class TimeButton extends Button {
	private long length = 60 * 1000;
	private String textAfter = "";
	private String textBefore = "";
	private CountDownTimer timer;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Nothing to restore: the countdown is not kept when the activity is rebuilt.
	 */
	public void onCreate(Bundle bundle) {
	}

	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		setText(textBefore);
		return this;
	}

	public TimeButton setLength(long length) {
		this.length = length;
		return this;
	}

	public void start() {
		final Drawable background = getBackground();
		setEnabled(false);
		timer = new CountDownTimer(length, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				setText(millisUntilFinished / 1000 + textAfter);
			}

			@Override
			public void onFinish() {
				setText(textBefore);
				setBackgroundDrawable(background);
				setEnabled(true);
			}
		}.start();
	}
}
