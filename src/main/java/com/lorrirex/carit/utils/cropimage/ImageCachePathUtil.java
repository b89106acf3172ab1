package com.lorrirex.carit.utils.cropimage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folder for the app's own pictures (cropped head image, shared screenshots, downloads).
 */
public class ImageCachePathUtil {

	/**
	 * CAR_IT_APP/ImageCache on the SD card when it is mounted, else ImageCache in the app's files
	 * folder; the folder is created, and the path ends with the separator.
	 */
	public static String getImageCachePath(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "CAR_IT_APP"
					+ File.separator + "ImageCache");
		} else {
			dir = new File(context.getFilesDir(), "ImageCache");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
