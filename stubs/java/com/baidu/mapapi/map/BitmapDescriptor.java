package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Stand-in for the Baidu map SDK's marker image: a drawable resource, decoded when first drawn. */
public class BitmapDescriptor {

	private final int mResId;
	private Bitmap mBitmap;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	/** The decoded image, or null where the resource is no bitmap. */
	Bitmap getBitmap(Resources res) {
		if (mBitmap == null) {
			try {
				mBitmap = BitmapFactory.decodeResource(res, mResId);
			} catch (RuntimeException e) {
				mBitmap = null;
			}
		}
		return mBitmap;
	}
}
