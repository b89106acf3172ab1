/*
 * Shows the splash screen: the image fades in while a disabled SeekBar fills up as a progress bar,
 * and when the bar is nearly full MainActivity opens. A background DisThread sleeps 100 ms per
 * step and posts to a main-thread handler that adds 4 to the progress. The volatile flag and
 * disThread fields are shared between the UI and that thread: onStop clears flag to end the loop,
 * and onRestart starts a new thread. Creation also starts a vehicle data fetch when a logged-in
 * user has a stored VIN. Location and signature helpers are included as well.
 */
package com.lorrirex.carit.module;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseActivity;
import com.lorrirex.carit.module.navigation.LocationInfo;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.NissanDataUtil;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.UserManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SpalshActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{

	private ImageView ivSpalsh;

	private SeekBar seekBarCar;

	/**
	 * While true the progress loop keeps running; onStop, a touch on the bar and the final step
	 * set it false.
	 */
	volatile boolean flag = true;

	/**
	 * The thread currently allowed to run; a thread that is no longer this one leaves its loop at
	 * the next check.
	 */
	private volatile DisThread disThread;
	
	int max = 100;

	/**
	 * Runs on the main thread, so the SeekBar is updated only here; each message adds max / 25 =
	 * 4.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message mes) {

			seekBarCar.setProgress(seekBarCar.getProgress() + (max/25));
		}
	};

	LatLng point = null;
	String markerName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spalsh);

		ivSpalsh = (ImageView) findViewById(R.id.spalsh_alpha);
		seekBarCar = (SeekBar) findViewById(R.id.sb_car);
		seekBarCar.setOnSeekBarChangeListener(this);
		seekBarCar.setMax(max);
		// Disabled so the bar only shows progress and does not take user input.
		seekBarCar.setEnabled(false);

		startProgressThread();

		// Fades the splash image from 40% to full opacity over one second; the listener callbacks
		// do nothing.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1f);// 创建alpha渐变动画
		alphaAnimation.setDuration(1000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		ivSpalsh.setAnimation(alphaAnimation);

		getNissanData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the progress loop so no step runs and MainActivity is not opened while the screen
		// is stopped.
		flag = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		flag = true;
		// flag is set before the new thread starts so its first loop check passes; the older
		// thread, if still alive, sees disThread changed and stops.
		startProgressThread();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		flag = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		flag = true;
		handler.sendEmptyMessage(0);
	}

	private void startProgressThread() {
		disThread = new DisThread();
		disThread.start();
	}

	// 推进进度条，接近最大值时进入主页
	class DisThread extends Thread {
		@Override
		public void run() {
			
			Log.d("flag", "---------------");
			while (flag && disThread == this && seekBarCar.getProgress() <= max) {
				// Fires once progress reaches 100 - 4 = 96, which from 0 takes 24 steps of 4,
				// about 2.4 seconds at 100 ms per step.
				if (seekBarCar.getProgress() >= (max - max/25)) {
					flag = false;
					ActivityManage
							.startActivityWithoutData(SpalshActivity.this,
									MainActivity.class);
					finish();
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The step is posted after the sleep, so progress moves once per 100 ms; after the
				// jump to MainActivity one last message still arrives.
				handler.sendEmptyMessage(0);
			}
		}
	}

	private void goPage() {
		UserManager manager = UserManager.getInstance(this);// 业务逻辑层获取实例
		ActivityManage
				.startActivityWithoutData(SpalshActivity.this, MainActivity.class);
		finish();

	}

	private void getLoacation() {
		LocationClient mLocClient = new LocationClient(this);
		BDLocationListener mListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				point = new LatLng(bdLocation.getLatitude(), bdLocation
						.getLongitude());
				// Stores the fix as "province|city|street|number|full address" next to the LatLng
				// in point.
				markerName = new StringBuilder()
						.append(bdLocation.getProvince())
						.append("|")
						.append(bdLocation.getCity())
						.append("|")
						.append(bdLocation.getStreet())
						.append("|")
						.append(bdLocation.getStreetNumber())
						.append("|")
						.append(bdLocation.getAddrStr()).toString();
				Log.d("location", point + "======" + markerName + "------");
			}
		};
		LocationInfo.laucherLocClient(this, mLocClient, mListener);
	}

	private void getNissanData() {
		UserManager agentUserManager = UserManager.getInstance(this);
		// The fetch runs only for a logged-in user with a non-blank stored "vin", and no result
		// callback is passed.
		if (agentUserManager.isIsLogin()) {
			String vin = SharePreferenceUtils.getInstance(this)
					.getString("vin");
			if (!StringUtils.isBlank(vin)) {
				NissanDataUtil.getNissanDataTask(getApplicationContext(), vin,
						null);
			}
		}
	}

	public void getSignInfo() {
		try {
			// Reads the first signing certificate of this package and hands its bytes to
			// parseSignature; any failure is printed and swallowed.
			PackageInfo mPackageInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			Signature sig = mPackageInfo.signatures[0];
			String signValue = sig.toCharsString();
			parseSignature(sig.toByteArray());
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			byte[] buffer = cert.getEncoded();
			buffer.toString();
			Log.e("MD5值", buffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
