package com.lorrirex.carit.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorrirex.carit.utils.cropimage.ImageCachePathUtil;

import java.io.FileOutputStream;

/**
 * Saves a picture of the screen for sharing; getFullPath gives the saved file.
 */
public class ShareBySystem {

	private Activity activity;
	private String fullPath;

	public ShareBySystem(Activity activity) {
		this.activity = activity;
		this.fullPath = ImageCachePathUtil.getImageCachePath(activity) + "share.png";
	}

	/**
	 * Draws the activity's window into a bitmap and writes it as PNG to getFullPath().
	 */
	public void savePic() {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth(), height = view.getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			FileOutputStream out = new FileOutputStream(fullPath);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bitmap.recycle();
		}
	}

	public String getFullPath() {
		return fullPath;
	}
}
