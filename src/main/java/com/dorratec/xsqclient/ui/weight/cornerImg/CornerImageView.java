package com.dorratec.xsqclient.ui.weight.cornerImg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The user's avatar, drawn clipped to a circle (FragmentD gives it a software layer for the clip).
 */
public class CornerImageView extends ImageView {

	public CornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
