package com.lorrirex.carit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A reminder dialog with up to three buttons; one listener gets every button, told apart by
 * DialogInterface.BUTTON_NEGATIVE, BUTTON_NEUTRAL and BUTTON_POSITIVE.
 */
public class NotifyDialog {

	/**
	 * A null title or button text leaves that part out.
	 */
	public static void showNotifyDialog(Activity activity, String title, String message,
			String negative, String neutral, String positive,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		if (negative != null) {
			builder.setNegativeButton(negative, listener);
		}
		if (neutral != null) {
			builder.setNeutralButton(neutral, listener);
		}
		if (positive != null) {
			builder.setPositiveButton(positive, listener);
		}
		builder.setCancelable(false);
		builder.show();
	}
}
