/*
 * Shows a skin image from the skin folder with a visible countdown from 5 to 1, then opens
 * MainActivity. A CountDownTimer ticks once per second. On the tick that shows 1 it cancels itself
 * and leaves, so its 10-second length is never reached. Tapping rl_btn cancels the timer and
 * leaves at once. Creation also starts a vehicle data fetch for a logged-in user with a stored
 * VIN.
 */
package com.lorrirex.carit.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseActivity;
import com.lorrirex.carit.utils.NissanDataUtil;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.UserManager;

import java.io.File;

public class SpalshYearActivity extends BaseActivity {
	private static final String TAG = SpalshYearActivity.class.getSimpleName();
	private ImageView imageView;
	private TextView tv_time;
	private CountDownTimer mCountDownTimer;
	/**
	 * Shown on each tick and then decremented, so the ticks display 5, 4, 3, 2 and 1.
	 */
	private int counter = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spalsh_year);
		imageView = (ImageView) findViewById(R.id.kbv_year);
		tv_time = (TextView) findViewById(R.id.tv_time);
		String path = CarItApplication.getInstance().getSkinFolderPath() + File.separator + "qd01.png";
		// decodeFile returns null when qd01.png is missing or unreadable, which leaves the image
		// view empty.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		imageView.setImageBitmap(bitmap);
		// The listener uses mCountDownTimer, which is assigned later in onCreate; clicks are
		// delivered only after onCreate returns, so the field is set by then.
		findViewById(R.id.rl_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCountDownTimer.cancel();
				gotoMain();
			}
		});
		getNissanData();

		// 每秒刷新倒计时，计数到1时进入主页
		mCountDownTimer = new CountDownTimer(10000, 1000) {
			public void onTick(long millisUntilFinished) {
				tv_time.setText(String.valueOf(counter));
				// The fifth tick shows 1, cancels the timer so no further ticks arrive, and opens
				// MainActivity.
				if (counter == 1) {
					//取消定时器
					mCountDownTimer.cancel();
					gotoMain();
				}
				counter--;

			}
			public void onFinish() {
			}
		};
		mCountDownTimer.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so ticks cannot fire and open MainActivity again after this screen is
		// gone.
		mCountDownTimer.cancel();
		super.onDestroy();
	}

	private void gotoMain() {
		Intent intent = new Intent(SpalshYearActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void getNissanData() {
		UserManager agentUserManager = UserManager.getInstance(this);
		if (agentUserManager.isIsLogin()) {
			String vin = SharePreferenceUtils.getInstance(this)
					.getString("vin");
			if (!StringUtils.isBlank(vin)) {
				NissanDataUtil.getNissanDataTask(getApplicationContext(), vin,
						null);
			}
		}
	}

}
