/*
 * Sends the user either to the guide screen or to the splash screen at app start. The choice
 * depends on whether the installed version code is newer than the one saved under "first_time".
 * When it is newer, the new code is saved first, so the guide appears once per upgrade.
 */
package com.lorrirex.carit.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.SPOrderUtils;

public class StartPageActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int versionCode = SPOrderUtils.getInstance(this).getInt("first_time",
				0);
		int appVersion = getMyVerson(this);
		// Example: on first install the stored value is 0, so version 12 opens the guide and
		// stores 12; on the next launch 12 <= 12 opens the splash.
		if (appVersion <= versionCode) {
			ActivityManage.startSpalsh(this);
			finish();
		}else {
			SPOrderUtils.getInstance(this).putInt("first_time", appVersion);
			ActivityManage.startActivityWithoutData(this,
					GuideActivity.class);
			finish();
		}
	}

	/**
	 * 获取版本号
	 */
	private int getMyVerson(Context context) {
		// Stays 0 if the package lookup fails, which is never greater than the stored value, so
		// the splash opens.
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
		}

		return versionCode;
	}
}
