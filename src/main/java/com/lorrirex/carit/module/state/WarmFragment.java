/*
 * Builds warning messages from a DCMInfoBean, each gated by a switch in the user's
 * CarStateSetting, and shows them in a ListView. When its view is created it pulls the bean from
 * the hosting StateFragmentActivity, which also calls initData when a network refresh arrives
 * while this tab is visible. Every call rebuilds the list from scratch.
 */
package com.lorrirex.carit.module.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragment;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.model.CarStateSetting;
import com.lorrirex.carit.module.DCMInfoBean;
import com.lorrirex.carit.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WarmFragment extends BaseFragment {

	private ListView warningList;

	private List<WanningBean> datas = new ArrayList<WanningBean>();
	private List<String> warningType = new ArrayList<String>();
	private WarnningListAdapter mWarnningListAdapter;

	public static WarmFragment getInstance(Bundle args) {
		WarmFragment fg = new WarmFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_carstate_warm, container, false);
		warningList = (ListView) mContentView.findViewById(R.id.car_warning_lv);
		// The host must be a StateFragmentActivity; this runs each time the view is recreated,
		// such as when the tab is selected again.
		initData(((StateFragmentActivity) mContext).getDcmInfoBean());
		return mContentView;
	}

	public void initData(DCMInfoBean dcmBean) {
		if (dcmBean != null) {
			// Cleared on every call so warnings do not pile up across refreshes.
			warningType.clear();

			CarStateSetting mCarStateSetting = CarItApplication.getInstance().getCssCarState();

			String fireStat = StringUtils.getInterger(dcmBean.getIgnitionSignalStatus());

			if (mCarStateSetting.isSwitchWater() && (dcmBean.getWatherTemperature() != null)
					&& "1".equals(fireStat)) {
				// NaN makes both comparisons false, so unparseable text adds no temperature
				// warning: "abc" adds nothing, "55" adds the low warning and "105" adds the high
				// one.
				float tempture = Float.NaN;
				if (dcmBean.getWatherTemperature() != null) {
					try {
						tempture = Float.valueOf(dcmBean.getWatherTemperature());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (tempture < 60)
					warningType.add("水温低于60℃");

				if (tempture > 100)
					warningType.add("水温高于100℃");
			}
			// A blank or unparseable speed stays 0, which suppresses the handbrake warning.
			double speed = 0;
			if (!StringUtils.isBlank(dcmBean.getCarSpeed())) {
				try {
					speed = Double.valueOf(dcmBean.getCarSpeed());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (mCarStateSetting.isSwitchGripBrake() && "1".equals(StringUtils.getInterger(dcmBean.getHangBrakeStatus()))
					&& "1".equals(fireStat) && speed != 0)
				warningType.add("行驶中手刹未解除");

			if (mCarStateSetting.isSwitchDoor() && "0".equals(StringUtils.getInterger(dcmBean.getDoorLockStatus())))
				warningType.add("车门未锁好");

			// Requires the doors locked, ignition "0" and at least one of the four doors reading
			// "1".
			if (mCarStateSetting.isSwitchDoor() && "1".equals(StringUtils.getInterger(dcmBean.getDoorLockStatus())) && "0".equals(fireStat)
					&& ("1".equals(StringUtils.getInterger(dcmBean.getRightForwardDoorStatus())) || "1".equals(StringUtils.getInterger(dcmBean.getLeftForwardDoorStatus()))
							|| "1".equals(StringUtils.getInterger(dcmBean.getRightBackDoorStatus())) || "1".equals(StringUtils.getInterger(dcmBean.getLeftBackDoorStatus()))))
				warningType.add("车锁被手动落锁，请注意");

			if (mCarStateSetting.isSwitchLights() && "0".equals(fireStat)
					&& ("1".equals(StringUtils.getInterger(dcmBean.getForwardFogLightStatus())) || "1".equals(StringUtils.getInterger(dcmBean.getLocationLightStatus()))
							|| "1".equals(StringUtils.getInterger(dcmBean.getNearLightStatus())) || "1".equals(StringUtils.getInterger(dcmBean.getFarLightStatus()))))
				warningType.add("车灯未关闭");

			mWarnningListAdapter = null;

			// A new adapter is built on each call over the same warningType list.
			mWarnningListAdapter = new WarnningListAdapter(getActivity(), warningType);
			warningList.setAdapter(mWarnningListAdapter);
		} else {
			// A null bean leaves the current list shown and only shows a toast.
			UIHelper.ToastMessage(mContext, R.string.no_new_info);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
