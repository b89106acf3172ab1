/*
 * Draws a pair of concentric white circles: an embossed filled disc and a thin ring around it.
 * Both radii come from the screen width read once in the constructor, not from the view's own size
 * or from the radius and color properties.
 */
package com.lorrirex.carit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class RatingCircle extends View {

	private int radius;
	private int color;

	private Paint paintIn;
	private Paint paintOut;
	private int mScreenW;
	private Context context;
	private DisplayMetrics dm;

	public RatingCircle(Context context) {
		this(context, null);
	}

	public RatingCircle(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		paintIn = new Paint();
		paintIn.setAntiAlias(true);

		paintOut = new Paint();
		paintOut.setAntiAlias(true);

		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenW = dm.widthPixels;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		int center = getWidth() / 2;

		float[] direction = new float[] { 1, 1, 1 };// 设置光源的方向
		float light = 0.4f;// 设置环境光亮度
		float specular = 6;// 选择要应用的镜面反射量
		float blur = 3.5f;// 向阴影应用模糊
		EmbossMaskFilter emboss = new EmbossMaskFilter(direction, light,
				specular, blur);
		paintIn.setMaskFilter(emboss);
		paintIn.setStyle(Paint.Style.FILL);
		paintIn.setColor(Color.WHITE);

		// The centre uses the width for both coordinates, so the circles are centred only in a
		// square view. On a 1080-pixel-wide screen the disc radius is 1080/4 + 10 = 280 pixels.
		canvas.drawCircle(center, center, mScreenW / 4 + 10, paintIn);

		paintOut.setStyle(Paint.Style.STROKE);
		paintOut.setColor(Color.WHITE);
		paintOut.setStrokeWidth(5);

		// The ring radius is 16 pixels larger than the disc, 296 on the same screen, with a
		// 5-pixel stroke centred on that radius.
		canvas.drawCircle(center, center, mScreenW / 4 + 26, paintOut);

		super.onDraw(canvas);
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

}
