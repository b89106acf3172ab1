package com.lorrirex.carit.view;

import android.content.Context;

/**
 * The logo loading spinner under the name the login and dealer screens use: showLogoDialog and
 * dismissLogoDialog show and hide the LoadingDialog.
 */
public class LogoDialog extends LoadingDialog {

	public LogoDialog(Context context) {
		super(context);
	}

	public void showLogoDialog() {
		show();
	}

	public void dismissLogoDialog() {
		dismiss();
	}
}
