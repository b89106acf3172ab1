/*
 * Shows a snapshot of car status on one pager page, taking either a stored Bluetooth TboxData
 * record or the application's DCMInfoBean. It writes ignition, engine, brake, lock, climate, speed
 * and mileage values as text and icons, runs the engine frame animation and rotates three gauge
 * needles. initViews must bind the views before either data method writes to them. It also runs
 * one data pass from the host activity's beans, and onCreateView then runs a second pass from
 * preferences or the application that overwrites the first. The last-angle fields are shared by
 * every initMeter call, so each needle animates from where it stopped.
 */
package com.lorrirex.carit.module.state;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragment;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.ibridge.bean.TboxData;
import com.lorrirex.carit.module.DCMInfoBean;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;

public class FunctionFragment extends BaseFragment {

	private ImageView carLock, engineLock, leftBigPoint, leftsmalloint,
			rightBigPoint, engineImageView;
	private TextView fireStat, engineStat, engineRpm, carSpeed, totoalMile,
			temperture, hangBrakeStatus, fanStat, climateStat, offSideStat,
			doorLockStat;
	/**
	 * Reset from the engine image on each data pass; that image's drawable must be an
	 * AnimationDrawable or the cast throws.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Angle in degrees at which each needle last stopped, used as the start of its next rotation;
	 * -125 is where initMeter puts a big needle for a zero reading (0 - 125).
	 */
	private int egineSpeedLast = -125;
	private int carSpeedLast = -125;
	private int waterTemptureLast = 55;
	private String TAG="FunctionFragment";
	

	/**
	 * The bundle is stored as the fragment arguments; nothing in this class reads them back.
	 */
	public static FunctionFragment getInstance(Bundle savedInstanceState) {
		FunctionFragment fg = new FunctionFragment();
		fg.setArguments(savedInstanceState);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_carstate_fun,
				container, false);
		initViews();
		// Bluetooth mode parses the record saved as JSON under "tboxData"; if the stored JSON is
		// null, Gson returns null and initData_BlueTooth falls back to zeroed needles and a toast.
		if (CarItApplication.getBlueToothFlag() == 1) {
			Gson gson = new Gson();
			String tboxData = SharePreferenceUtils
					.getInstance(mContext).getString("tboxData");
			initData_BlueTooth(gson.fromJson(tboxData, TboxData.class));
		} else {
			initData(CarItApplication.getInstance().getDcmInfo());
		}
		return mContentView;
	}

	private void initViews() {
		Log.e(TAG, "initViews");
		carLock = (ImageView) mContentView.findViewById(R.id.meter_lock_iv);
		engineLock = (ImageView) mContentView
				.findViewById(R.id.meter_garrison_iv);
		leftBigPoint = (ImageView) mContentView
				.findViewById(R.id.meter_left_bigpoint_iv);
		leftsmalloint = (ImageView) mContentView
				.findViewById(R.id.meter_left_smallpoint_iv);
		rightBigPoint = (ImageView) mContentView
				.findViewById(R.id.meter_right_bigpoint_iv);
		engineImageView = (ImageView) mContentView
				.findViewById(R.id.meter_engine_iv);
		fireStat = (TextView) mContentView
				.findViewById(R.id.tvIgnitionState_BCM_Value);
		engineStat = (TextView) mContentView
				.findViewById(R.id.tvEngineStatus_Value);
		engineRpm = (TextView) mContentView.findViewById(R.id.tvRPM_Value);
		carSpeed = (TextView) mContentView.findViewById(R.id.tvSpeed_Value);
		totoalMile = (TextView) mContentView
				.findViewById(R.id.tvDistanceTotalizer_Value);
		temperture = (TextView) mContentView
				.findViewById(R.id.tvEngineCoolantTemp_Value);
		hangBrakeStatus = (TextView) mContentView
				.findViewById(R.id.tvHandBrakeSwitch_Value);
		fanStat = (TextView) mContentView
				.findViewById(R.id.strBlowerFanMotorStatus_value);
		climateStat = (TextView) mContentView
				.findViewById(R.id.strClimateCoolingRequest_value);
		offSideStat = (TextView) mContentView
				.findViewById(R.id.str_offside_status_value);
		doorLockStat = (TextView) mContentView.findViewById(R.id.door_lock_stat);

		// Moves every needle to its zero position before any data is known, so the data pass below
		// animates from there; this needs an attached fragment because initMeter reads the
		// activity's display metrics.
		initMeter(0, 0, 0);

		// The host context must be a StateFragmentActivity, or this cast throws.
		if (CarItApplication.getBlueToothFlag() == 1) {
			initData_BlueTooth(((StateFragmentActivity) mContext)
					.getDcmInfoBean_Bluetooth());
		} else {
			initData(((StateFragmentActivity) mContext).getDcmInfoBean());
		}
	}

	public void initData(DCMInfoBean dcmBean) {
		// The success gate reads the application's DCM info, not the dcmBean argument: if that
		// info is null or its error code is not "0", nothing on screen changes, yet the values
		// shown come from dcmBean.
		DCMInfoBean dcmInfoBean = CarItApplication.getInstance().getDcmInfo();
		if (dcmInfoBean != null) {
			try {
				String errCOode = dcmInfoBean.getErrCode();
				if (errCOode != null && "0".equals(errCOode)) {
					// Any exception below, such as a non-numeric engine speed in Double.valueOf or
					// an engine status like "2.0" in Integer.valueOf, lands in the outer catch and
					// skips every remaining view update.
					if (dcmBean != null) {
						animationDrawable = (AnimationDrawable) engineImageView
								.getDrawable();
						// 如果发动机点火状态,而且发动机转速大于0，播放发动机动画
						if (dcmBean.getEngineSpeed() != null
								&& Double.valueOf(dcmBean.getEngineSpeed()) > 0
								&& "1".equals(StringUtils.getInterger(dcmBean
										.getIgnitionSignalStatus()))) {
							animationDrawable.setOneShot(false);
							animationDrawable.start();
						} else {
							if (animationDrawable != null) {
								engineImageView.clearAnimation();
								animationDrawable.stop();
							}

						}

						// With ignition on ("1"), brake, engine state, coolant temperature and rpm
						// show live values, and engine status 0 to 3 picks a label while any other
						// number leaves the previous text; with ignition off they get placeholders
						// and rpm shows 0.
						if ("1".equals(StringUtils.getInterger(dcmBean
								.getIgnitionSignalStatus()))) {
							fireStat.setText("点火");
							if ("1".equals(StringUtils.getInterger(dcmBean
									.getHangBrakeStatus()))) {
								hangBrakeStatus.setText("制动");
								engineLock
										.setImageResource(R.drawable.garrison_true);
							} else {
								hangBrakeStatus.setText("解除");
								engineLock
										.setImageResource(R.drawable.garrison_false);

							}
							if (!StringUtils.isBlank(dcmBean.getEngineStatus())) {
								int status = Integer.valueOf(dcmBean
										.getEngineStatus());
								switch (status) {
								case 0:
									engineStat.setText("停止");
									break;
								case 1:
									engineStat.setText("熄火");
									break;
								case 2:
									engineStat.setText("运转");
									break;
								case 3:
									engineStat.setText("点火");
									break;
								default:
									break;
								}
							}
							temperture.setText(StringUtils.cutInterger(dcmBean
									.getWatherTemperature()) + "℃");
							engineRpm.setText(StringUtils.cutInterger(dcmBean
									.getEngineSpeed()));
						} else {
							fireStat.setText("未点火");
							hangBrakeStatus.setText("--");
							temperture.setText("--");
							engineStat.setText("停止");
							engineRpm.setText("0");
							engineLock
									.setImageResource(R.drawable.garrison_false);
						}
						// Text and icon use separate tests: "0" gives the unlocked text and any
						// other value the locked one, while the icon below is lock_false only for
						// "1".
						if ("0".equals(StringUtils.getInterger(dcmBean
								.getDoorLockStatus()))) {
							doorLockStat.setText("未锁");
						} else {
							doorLockStat.setText("已锁");
						}
						if ("1".equals(StringUtils.getInterger(dcmBean
								.getFanStatus()))) {
							fanStat.setText("开");
						} else {
							fanStat.setText("关");
						}
						if ("1".equals(StringUtils.getInterger(dcmBean
								.getCompressorStatus()))) {
							climateStat.setText("开");
						} else {
							climateStat.setText("关");
						}
						if ("1".equals(StringUtils.getInterger(dcmBean
								.getRearDefrostStatus()))) {
							offSideStat.setText("开");
						} else {
							offSideStat.setText("关");
						}
						if ("1".equals(StringUtils.getInterger(dcmBean
								.getDoorLockStatus()))) {
							carLock.setImageResource(R.drawable.lock_false);
						} else {

							carLock.setImageResource(R.drawable.lock_true);
						}
						// A blank speed shows 0; otherwise it is parsed as a double, rounded with
						// getRound and shortened with cutShortString.
						String speed = dcmBean.getCarSpeed();
						if (StringUtils.isBlank(speed)) {
							carSpeed.setText("0");
						} else {
							carSpeed.setText(StringUtils
									.cutShortString(StringUtils.getRound(Double
											.valueOf(speed))));
						}
						totoalMile.setText(StringUtils.cutInterger(dcmBean
								.getTotalMile()) + "km");
						// These locals shadow the carSpeed TextView field for the rest of the
						// block; blank readings stay 0, and if any parse fails initMeter is
						// skipped, so the needles keep their last angles.
						float engineSpeed = 0, carSpeed = 0, waterTempture = 0;
						try {
							if (!StringUtils.isBlank(dcmBean.getEngineSpeed()))
								engineSpeed = Float.valueOf(dcmBean
										.getEngineSpeed());
							if (!StringUtils.isBlank(dcmBean.getCarSpeed()))
								carSpeed = Float.valueOf(dcmBean.getCarSpeed());
							if (!StringUtils.isBlank(dcmBean
									.getWatherTemperature()))
								waterTempture = Float.valueOf(dcmBean
										.getWatherTemperature());

							initMeter(engineSpeed, carSpeed, waterTempture);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Success code but no bean: the needles return to zero and a no-new-info
						// toast is shown.
						initMeter(0, 0, 0);
						UIHelper.ToastMessage(mContext, R.string.no_new_info);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void initData_BlueTooth(TboxData dcmBean) {
		// Unlike initData, there is no error-code gate and no outer try, so a parse failure or a
		// null otherStatus here propagates to the caller.
		if (dcmBean != null) {
			animationDrawable = (AnimationDrawable) engineImageView
					.getDrawable();

			// Here the animation needs speed above 0, engine status "3" and the application's
			// Bluetooth flag still at 1, whereas the DCM path tests the ignition signal.
			if ((Double.valueOf(dcmBean.getEngineSpeed()) > 0)
					&& ("3".equals(StringUtils.getInterger(dcmBean
							.getEngine_status() + "")))
					&& (CarItApplication.blueToothFlag == 1)) {
				animationDrawable.setOneShot(false);
				animationDrawable.start();
			} else {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
			}

			// Appending "" turns each value into text, so a null becomes "null" and the isBlank
			// checks below do not treat it as blank.
			if ("1".equals(StringUtils.getInterger(dcmBean.getFire_status()
					+ ""))) {
				fireStat.setText("点火");
				if (!StringUtils
						.isBlank(dcmBean.getEngine_status() + "")) {
					int status = Integer.valueOf(dcmBean.getEngine_status()
							+ "");
					switch (status) {
					case 0:
						engineStat.setText("停止");
						break;
					case 1:
						engineStat.setText("熄火");
						break;
					case 2:
						engineStat.setText("运行");
						break;
					case 3:
						engineStat.setText("点火");
						break;
					default:
						break;
					}
				}
				temperture.setText(StringUtils.cutInterger(dcmBean
						.getEngineTemperature() + ""));
				engineRpm.setText(StringUtils.cutInterger(dcmBean
						.getEngineSpeed() + ""));
			} else {
				// The "--" set here for the hand brake is always overwritten by the hand-brake
				// test that follows, which runs whatever the ignition state.
				fireStat.setText("未点火");
				hangBrakeStatus.setText("--");
				temperture.setText("--");
				engineStat.setText("--");
				engineRpm.setText("0");
				engineLock.setImageResource(R.drawable.garrison_false);
			}
			///手制动
			if (dcmBean.getOtherStatus().getHandBrake().equals("0")) {
				// The otherStatus flags here and below treat "0" as released or off and any other
				// value as set or on, while the DCM path treats only "1" as on; each getter must
				// return non-null because equals is called on it.
				hangBrakeStatus.setText("解除");
			} else {
				hangBrakeStatus.setText("制动");

			}
			//车门锁
			if ("0".equals(StringUtils.getInterger(dcmBean.getLock_status()
					+ ""))) {
				doorLockStat.setText("未锁");
			} else {
				doorLockStat.setText("已锁");
			}
			///压缩机
			if (dcmBean.getOtherStatus().getCompressor().equals("0")) {
				climateStat.setText("关");
			} else {
				climateStat.setText("开");
			}
			///鼓风机
			if (dcmBean.getOtherStatus().getFan().equals("0")) {
				fanStat.setText("关");
			} else {
				fanStat.setText("开");
			}
			///后除霜
			if (dcmBean.getOtherStatus().getBackDefrost().equals("0")) {
				offSideStat.setText("关");
			} else {
				offSideStat.setText("开");
			}
			String speed = dcmBean.getSpeed() + "";
			if (StringUtils.isBlank(speed)) {
				carSpeed.setText("0");
			} else {
				carSpeed.setText(StringUtils.cutShortString(StringUtils
						.getRound(Double.valueOf(speed))));
			}
			// Mileage here is shortened with cutShortString and carries no km suffix, unlike in
			// initData.
			totoalMile.setText(StringUtils.cutShortString(dcmBean
					.getDriveDistance() + ""));
			float engineSpeed = 0, carSpeed = 0, waterTempture = 0;
			try {
				if (!StringUtils.isBlank(dcmBean.getEngineSpeed() + ""))
					engineSpeed = Float.valueOf(dcmBean.getEngineSpeed());
				if (!StringUtils.isBlank(dcmBean.getSpeed() + ""))
					carSpeed = Float.valueOf(dcmBean.getSpeed() + "");
				if (!StringUtils.isBlank(dcmBean.getEngineTemperature() + ""))
					waterTempture = Float.valueOf(dcmBean
							.getEngineTemperature() + "");

				initMeter(engineSpeed, carSpeed, waterTempture);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			initMeter(0, 0, 0);
			UIHelper.ToastMessage(mContext, R.string.no_new_info);
		}
	}

	/**
	 * Rotates mView from iFrom to iTo degrees about a pivot given in pixels from the view's
	 * top-left corner, over 2 seconds; fillAfter keeps the view at iTo after the animation ends.
	 */
	public void showAnimation(View mView, int iFrom, int iTo,
			float centerX, float centerY) {
		RotateAnimation rotateAnimation = new RotateAnimation(iFrom, iTo,
				centerX, centerY);
		rotateAnimation.setDuration(2000);
		rotateAnimation.setFillAfter(true);
		mView.startAnimation(rotateAnimation);
	}

	/**
	 * Clamps each reading to its dial range (rpm 0 to 8000, speed 0 to 260, coolant -40 to 214)
	 * and maps it to an angle; the big dials span 250 degrees centred on 0, so 4000 rpm gives
	 * 250*4000/8000 = 125, minus 125 = 0 degrees, and 130 km/h likewise gives 0.
	 */
	private void initMeter(float engineRpm, float carSpeed, float tempture) {
		if (engineRpm < 0)
			engineRpm = 0;
		if (engineRpm > 8000)
			engineRpm = 8000;
		if (carSpeed < 0)
			carSpeed = 0;
		if (carSpeed > 260)
			carSpeed = 260;
		if (tempture < -40)
			tempture = -40;
		// 发动机转速
		float engineRpmVal = 250f * engineRpm / 8000;
		// 车速
		float carSpeedVal = 250f * carSpeed / 260;
		// 水箱温度
		if (tempture > 214)
			tempture = 214;
		// Coolant maps to a 110-degree sweep that turns counterclockwise as it heats: -40 gives 53
		// - 0 = 53, 87 gives (127/254)*110 = 55 so 53 - 55 = -2, and 214 gives 53 - 110 = -57.
		float temptureVal = (40 + tempture) / 254;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The big needles pivot 10 dp across and 52 dp down from their view's corner, converted to
		// pixels with the screen density; the small needle pivots at 5.5 dp by 5 dp.
		float centerX = 20 * dm.density / 2, centerY = 52 * dm.density;
		showAnimation(leftBigPoint, egineSpeedLast, (int) engineRpmVal - 125,
				centerX, centerY);// 发动机转速仪表
		showAnimation(rightBigPoint, carSpeedLast, (int) carSpeedVal - 125,
				centerX, centerY);// 车速仪表
		// New targets are stored after the animations start, so the next call rotates each needle
		// from here rather than from the field's initial value.
		egineSpeedLast = (int) engineRpmVal - 125;
		carSpeedLast = (int) carSpeedVal - 125;
		float smallCenterX = 11 * dm.density / 2, smallCenterY = 5 * dm.density;
		showAnimation(leftsmalloint, waterTemptureLast,
				53 - (int) (temptureVal * 110), smallCenterX, smallCenterY);// 水温仪表
		waterTemptureLast = 53 - (int) (temptureVal * 110);

		smallCenterX = 11 * dm.density / 2;
		smallCenterY = 5 * dm.density;

	}

	private void showPointAnimation(ImageView point, float val) {
		RotateAnimation animation = new RotateAnimation(0, val, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);
		animation.setFillAfter(true);
		point.startAnimation(animation);
	}
}
