/*
 * Clips the normal ImageView drawing to the largest circle centred in the view, so the image's
 * corners are cut away.
 */
package com.lorrirex.carit.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture clipped to a circle (the round head pictures).
 */
public class RoundedImageView extends ImageView {

	private final Path clip = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		clip.reset();
		clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// save and restore limit the clip to this draw, so later drawing on the same canvas is not
		// clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
