/*
 * Draws a ring of fixed stroke width that fills clockwise from twelve o'clock in proportion to
 * progress over max, with the whole percentage centred inside. setMax and setProgress store their
 * value under the object's lock and post a redraw. onDraw reads both values to compute the arc's
 * sweep and the label.
 */
package com.lorrirex.carit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress nears max, with the percentage in the
 * middle.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	/**
	 * Kept between 0 and max.
	 */
	public synchronized void setProgress(int progress) {
		// The value is clamped against the current max, so with max 100, setProgress(130) stores
		// 100 and setProgress(-5) stores 0.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float stroke = 10 * density;
		float center = Math.min(getWidth(), getHeight()) / 2f;
		// The ring is inset by half the stroke so the stroke's outer edge touches the smaller
		// side. For example, a 200 px square at density 2 gives stroke 20, center 100 and radius
		// 90.
		float radius = center - stroke / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
		canvas.drawCircle(center, center, radius, paint);
		oval.set(center - radius, center - radius, center + radius, center + radius);
		paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
		// A zero max draws no arc instead of dividing by zero. The -90 degree start on the next
		// line puts the arc's beginning at the top.
		float sweep = max == 0 ? 0 : 360f * progress / max;
		canvas.drawArc(oval, -90, sweep, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(center / 2.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Long arithmetic keeps 100 * progress from overflowing int, and the division truncates,
		// so progress 1 of 3 gives 33.
		int percent = max == 0 ? 0 : (int) (100L * progress / max);
		// Shifting the baseline by half of descent plus ascent centres the text vertically on the
		// ring.
		canvas.drawText(percent + "%", center, center - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
