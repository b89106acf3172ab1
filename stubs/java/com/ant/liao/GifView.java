package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Stand-in for the GifView widget (not served): it shows the first frame of the GIF stream it is
 * given, scaled to the size set by setShowDimension.
 */
public class GifView extends ImageView {

	public enum GifImageType {
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	private GifImageType mType = GifImageType.SYNC_DECODER;
	private int mShowWidth = -1, mShowHeight = -1;

	public GifView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setGifImageType(GifImageType type) {
		mType = type;
	}

	public void setShowDimension(int width, int height) {
		mShowWidth = width;
		mShowHeight = height;
		requestLayout();
	}

	public void setGifImage(InputStream is) {
		Bitmap first = BitmapFactory.decodeStream(is);
		setImageBitmap(first);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mShowWidth > 0 && mShowHeight > 0) {
			setMeasuredDimension(mShowWidth, mShowHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
