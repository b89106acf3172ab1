package com.lorrirex.carit.carserver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lorrirex.carit.R;

/**
 * A loading dialog: a spinning indicator above a line of text. It can't be cancelled by a touch
 * outside.
 */
public class FlippingLoadingDialog extends Dialog {

	private TextView mHtvText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		setContentView(R.layout.carserver_flipping_loading_dialog);
		mHtvText = (TextView) findViewById(R.id.loading_text);
		setText(text);
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		mHtvText.setText(text);
	}
}
