/*
 * Builds a cancelable dialog that shows a remotely loaded image, but calls show() only once that
 * image has loaded. On load, the window is sized to 80% of the screen width and keeps the bitmap's
 * aspect ratio. Every call also records the day and an incremented pop count in SPOrderUtils
 * preferences. Tapping the image dismisses the dialog. The returned dialog is not yet showing. The
 * static fields keep the loader and the latest context across calls, and that context must be an
 * Activity because the screen-size helpers cast it.
 */
package com.lorrirex.carit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.ImageOptions;
import com.lorrirex.carit.utils.SPOrderUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义Dialog
 */
public class ActivityDialog {
	private static ImageLoader imageLoader;
	private static Context mContext;

	public static Dialog showDialog(Context context, String imageurl, int times) {
		mContext = context;
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
		String lastpoptime = dfs.format(new Date());
		// Both values are written before the image starts loading, so they are saved even when
		// loading fails and the dialog never appears. The day is stored as a yyyy-MM-dd string.
		SPOrderUtils.getInstance(context).putString("lastpoptime", lastpoptime);
		SPOrderUtils.getInstance(context).putInt("poptimes", times + 1);
		imageLoader = ImageLoader.getInstance();
		dialog.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_activity, null);
		dialog.setContentView(view);
		final LinearLayout ll_activity_dialog = (LinearLayout) view
				.findViewById(R.id.ll_activity_dialog);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_activity);
		imageLoader.displayImage(imageurl, iv, ImageOptions.getActivityOption(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View loadedView) {
						// The content stays hidden while the image loads, so the window is never
						// seen at its default size.
						ll_activity_dialog.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View loadedView,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View loadedView,
							Bitmap bitmap) {
						Window mWindow = dialog.getWindow();
						int height = bitmap.getHeight();
						int width = bitmap.getWidth();
						WindowManager.LayoutParams lp = mWindow
								.getAttributes();
						int slandWidth = getScreenWidth(mContext) * 8 / 10;
						lp.width = slandWidth;
						// Multiplying before dividing keeps integer precision. For example, a 1080
						// px screen gives slandWidth 864, and a 600x400 bitmap then gives a height
						// of 400*864/600 = 576.
						lp.height = height * slandWidth / width;
						mWindow.setAttributes(lp);
						ll_activity_dialog.setVisibility(View.VISIBLE);
						// This is the only place the dialog is shown, so a failed or cancelled
						// load leaves it hidden.
						dialog.show();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View loadedView) {
					}
				});
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;

	}

	/**
	 * Throws ClassCastException if the context is not an Activity. The same holds for
	 * getScreenHeight.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.heightPixels;
	}
}
