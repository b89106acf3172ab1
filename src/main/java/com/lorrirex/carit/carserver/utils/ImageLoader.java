package com.lorrirex.carit.carserver.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a picture from a URL in an ImageView through Universal Image Loader, which the
 * application sets up at start. "0" or an empty URL leaves the view's own picture.
 */
public class ImageLoader {
	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		if (StringUtils.isEmpty(url) || "0".equals(url)) {
			return;
		}
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.displayImage(url, imageView);
		}
	}
}
