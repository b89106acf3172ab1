/*
 * A loading dialog that spins one image continuously and ignores touches outside it. show and
 * dismiss check isShowing first, so repeated calls do not restart or re-cancel the animation.
 */
package com.lorrirex.carit.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.lorrirex.carit.R;

public class LoadingDialog extends Dialog {

	private View mRotateView;
	private RotateAnimation animation;

	public LoadingDialog(Context context) {
		super(context, R.style.Transparent);
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_logo_loading);
		setCanceledOnTouchOutside(false);

		mRotateView = findViewById(R.id.iv_rotate);

		// Turns about the view's centre from 0 to 359 degrees, at 600 ms per turn, repeating
		// forever at constant speed.
		animation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(600);
		animation.setRepeatCount(RotateAnimation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		animation.setFillAfter(true);

		mRotateView.setAnimation(animation);
	}

	@Override
	public void show() {
		if (!isShowing()) {
			super.show();
			animation.start();
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
			animation.cancel();
		}
	}
}
