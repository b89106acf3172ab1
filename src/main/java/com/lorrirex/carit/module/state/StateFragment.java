/*
 * Shows a vehicle's door and lamp states as pictures in a fragment. onCreateView inflates the
 * layout, and initViews finds the eight ImageViews. initViews then uses
 * CarItApplication.getBlueToothFlag() to choose a source: a TboxData or a DCMInfoBean, taken from
 * the hosting StateFragmentActivity. It passes that object to the matching rendering method. Both
 * renderers follow one rule: a status equal to "1" shows the "on" door picture or makes a lamp
 * visible, and any other value shows the "off" door picture or hides the lamp. All bitmaps come
 * from the shared BitmapCache instance.
 */
package com.lorrirex.carit.module.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragment;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.ibridge.bean.FiveDoorStatus;
import com.lorrirex.carit.ibridge.bean.TboxData;
import com.lorrirex.carit.module.DCMInfoBean;
import com.lorrirex.carit.utils.BitmapCache;
import com.lorrirex.carit.utils.StringUtils;

/**
 * ClassName:StateFragment
 * 状态Fragment
 */
public class StateFragment extends BaseFragment {

	/**
	 * These views are assigned only in initViews and are read by both rendering methods, so
	 * initData and initData_BlueTooth must not run before onCreateView has inflated the layout.
	 */
	private ImageView backLeftDoor, backRightDoor, frontLeftDoor, frontRightDoor, parkingLight, farLight, nearLight,
			frontFogLight;
	BitmapCache mBitmapCache = BitmapCache.getInstance();

	/**
	 * Attaches the given arguments before the fragment is returned to the caller that adds it.
	 */
	public static StateFragment getInstance(Bundle args) {
		StateFragment fg = new StateFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The attach flag is false because the fragment framework adds the returned view to the
		// container itself. mContentView must be set here before initViews reads it.
		mContentView = inflater.inflate(R.layout.fragment_carstate_state, container, false);
		initViews();
		return mContentView;
	}

	private void initViews() {
		frontLeftDoor = (ImageView) mContentView.findViewById(R.id.front_left_door_off_iv);
		frontRightDoor = (ImageView) mContentView.findViewById(R.id.front_right_door_off_iv);
		backLeftDoor = (ImageView) mContentView.findViewById(R.id.back_left_door_off_iv);
		backRightDoor = (ImageView) mContentView.findViewById(R.id.back_right_door_off_iv);
		// 车灯IV初始化
		frontFogLight = (ImageView) mContentView.findViewById(R.id.front_fog_light_iv);
		farLight = (ImageView) mContentView.findViewById(R.id.far_light_iv);
		nearLight = (ImageView) mContentView.findViewById(R.id.near_light_iv);
		parkingLight = (ImageView) mContentView.findViewById(R.id.parking_light_iv);
		// A flag of 1 selects the Bluetooth data; any other value falls back to the DCM data. Both
		// branches cast mContext to StateFragmentActivity, so hosting this fragment in any other
		// context throws ClassCastException.
		if (CarItApplication.getBlueToothFlag() == 1) {
			initData_BlueTooth(((StateFragmentActivity) mContext).getDcmInfoBean_Bluetooth());
		} else {
			initData(((StateFragmentActivity) mContext).getDcmInfoBean());

		}
	}

	/**
	 * 初始化相关数据
	 * 
	 * @param dcmBean
	 */
	public void initData(DCMInfoBean dcmBean) {
		// A null bean sets the four doors to their off pictures and shows the no_new_info toast.
		// The four lamp views are not touched in that case and keep their layout state.
		if (dcmBean != null) {
			// Any exception from a getter, from StringUtils.getInterger or from bitmap loading is
			// only printed. Views updated before the failure keep their new state and the rest
			// keep their old one, so doors and lamps can end up out of step.
			try {
				// 车门IV初始化
				if ("1".equals(StringUtils.getInterger(dcmBean.getLeftForwardDoorStatus()))) {
					frontLeftDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_left_door_on));
				} else {
					frontLeftDoor
							.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_left_door_off));
				}
				if ("1".equals(StringUtils.getInterger(dcmBean.getRightForwardDoorStatus()))) {
					frontRightDoor
							.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_right_door_on));
				} else {
					frontRightDoor
							.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_right_door_off));
				}
				if ("1".equals(StringUtils.getInterger(dcmBean.getLeftBackDoorStatus()))) {
					backLeftDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_left_door_on));
				} else {
					backLeftDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_left_door_off));
				}
				if ("1".equals(StringUtils.getInterger(dcmBean.getRightBackDoorStatus()))) {
					backRightDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_right_door_on));
				} else {
					backRightDoor
							.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_right_door_off));
				}

				// Lamps differ from doors: when on, the image is set and the view made visible;
				// when off, the view is set to GONE and no image is assigned.
				if ("1".equals(StringUtils.getInterger(dcmBean.getFarLightStatus()))) {
					farLight.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.far_light));
					farLight.setVisibility(View.VISIBLE);
				} else {
					farLight.setVisibility(View.GONE);
				}
				if ("1".equals(StringUtils.getInterger(dcmBean.getNearLightStatus()))) {
					nearLight.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.near_light));
					nearLight.setVisibility(View.VISIBLE);
				} else {
					nearLight.setVisibility(View.GONE);
				}
				if ("1".equals(StringUtils.getInterger(dcmBean.getForwardFogLightStatus()))) {
					frontFogLight.setVisibility(View.VISIBLE);
					frontFogLight.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_fog_light));
				} else {
					frontFogLight.setVisibility(View.GONE);
				}
				if ("1".equals(StringUtils.getInterger(dcmBean.getLocationLightStatus()))) {
					parkingLight.setVisibility(View.VISIBLE);
					parkingLight.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.parking_light));
				} else {
					parkingLight.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 车门IV初始化
			frontLeftDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_left_door_off));
			frontRightDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_right_door_off));
			backLeftDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_left_door_off));
			backRightDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_right_door_off));
			UIHelper.ToastMessage(mContext, R.string.no_new_info);
		}
	}


	/**
	 * 初始化蓝牙相关数据
	 *
	 * @param dcmBean
	 */
	public void initData_BlueTooth(TboxData dcmBean) {
		// Uses the same door and lamp mapping as initData. The Bluetooth values are compared with
		// "1" as they are, without passing through StringUtils.getInterger.
		if (dcmBean != null) {
			try {
				// If getFiveDoorStatus() returns null, the first getHel01() call throws
				// NullPointerException. The catch below absorbs it, and every view keeps its
				// previous state.
				FiveDoorStatus fiveDoorStatus = dcmBean.getFiveDoorStatus();
				// 车门IV初始化
				if ("1".equals(fiveDoorStatus.getHel01())) {
					frontLeftDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_left_door_on));
				} else {
					frontLeftDoor
							.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_left_door_off));
				}
				if ("1".equals(fiveDoorStatus.getHel02())) {
					frontRightDoor
							.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_right_door_on));
				} else {
					frontRightDoor
							.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_right_door_off));
				}
				if ("1".equals(fiveDoorStatus.getHel03())){
					backLeftDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_left_door_on));
				} else {
					backLeftDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_left_door_off));
				}
				if ("1".equals(fiveDoorStatus.getHel04())) {
					backRightDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_right_door_on));
				} else {
					backRightDoor
							.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_right_door_off));
				}

				// getLightStatus() is called again for each of the four lamps. A null result here
				// throws after the doors are already updated, so the lamps keep their earlier
				// state.
				if ("1".equals(dcmBean.getLightStatus().getLight_far())) {
					farLight.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.far_light));
					farLight.setVisibility(View.VISIBLE);
				} else {
					farLight.setVisibility(View.GONE);
				}
				if ("1".equals(dcmBean.getLightStatus().getLight_near())) {
					nearLight.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.near_light));
					nearLight.setVisibility(View.VISIBLE);
				} else {
					nearLight.setVisibility(View.GONE);
				}
				if ("1".equals(dcmBean.getLightStatus().getLight_fog())) {
					frontFogLight.setVisibility(View.VISIBLE);
					frontFogLight.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_fog_light));
				} else {
					frontFogLight.setVisibility(View.GONE);
				}
				if ("1".equals(dcmBean.getLightStatus().getLight_position())) {
					parkingLight.setVisibility(View.VISIBLE);
					parkingLight.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.parking_light));
				} else {
					parkingLight.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 车门IV初始化
			frontLeftDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_left_door_off));
			frontRightDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.front_right_door_off));
			backLeftDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_left_door_off));
			backRightDoor.setImageBitmap(mBitmapCache.getBitmap(getResources(), R.drawable.back_right_door_off));
			UIHelper.ToastMessage(mContext, R.string.no_new_info);
		}
	}
}
