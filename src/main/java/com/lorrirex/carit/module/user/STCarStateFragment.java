/*
 * Shows the car-state settings: five switches for water, grip brake, door, power and lights, and
 * four checkboxes that share their stored keys (power has none). Every change from either control
 * is saved to SPOrderUtils under keys such as "sbWater" and mirrored into CarItApplication's
 * cssCarState. onResume reloads all stored values into the controls, and the mRestoring flag keeps
 * the switch listeners from recording usage codes during that reload, so only user toggles of
 * water, grip brake, door and lights pass a code to FTPCommonsNet.writeFile.
 */
package com.lorrirex.carit.module.user;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.view.SwitchButton;

public class STCarStateFragment extends BaseFilterFragment implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	private TextView tvTitle;
	private ImageButton ibtBack;
	private SwitchButton sbWater, sbGripBrake, sbDoor, sbPower, sbLights;
	private CheckBox cb_switch_water,cb_switch_grip_brake,cb_switch_door,cb_switch_lights;
	/**
	 * True only while onResume pushes stored values into the switches; the switch listeners read
	 * it to tell a restore from a user toggle.
	 */
	private boolean mRestoring;

	public static STCarStateFragment getInstance(Bundle args) {
		STCarStateFragment fg = new STCarStateFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView needs mContentView, so it runs after the inflate; the screen-open code is
		// written once per view creation.
		mContentView = inflater.inflate(R.layout.fragment_car_state_setting,
				null);
		initView();
		FTPCommonsNet.writeFile(getActivity(), "wd0801",null,null);
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set before the setChecked calls because each can fire a switch listener synchronously;
		// cleared right after so later user toggles are recorded again.
		mRestoring = true;
		// A restore re-saves the same value and re-applies it to cssCarState, so each resume
		// brings the app state back in line with storage.
		sbWater.setChecked(SPOrderUtils.getInstance(mContext)
				.getBoolean("sbWater"));
		sbGripBrake.setChecked(SPOrderUtils.getInstance(mContext).getBoolean(
				"sbGripBrake"));
		sbDoor.setChecked(SPOrderUtils.getInstance(mContext)
				.getBoolean("sbDoor"));
		sbPower.setChecked(SPOrderUtils.getInstance(mContext).getBoolean(
				"sbPower"));
		sbLights.setChecked(SPOrderUtils.getInstance(mContext).getBoolean(
				"sbLights"));
		mRestoring = false;


		// The checkboxes are restored after mRestoring is cleared; their listener writes no usage
		// codes, so these restores only re-save each value and re-apply it to cssCarState.
		cb_switch_water.setChecked(SPOrderUtils.getInstance(mContext)
				.getBoolean("sbWater"));
		cb_switch_grip_brake.setChecked(SPOrderUtils.getInstance(mContext).getBoolean(
				"sbGripBrake"));
		cb_switch_door.setChecked(SPOrderUtils.getInstance(mContext)
				.getBoolean("sbDoor"));
		cb_switch_lights.setChecked(SPOrderUtils.getInstance(mContext).getBoolean(
				"sbLights"));

	}

	private void initView() {
		ibtBack = (ImageButton) mContentView.findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) mContentView.findViewById(R.id.tv_top_bar_title);
		tvTitle.setText("车辆状态设置");

		sbWater = (SwitchButton) mContentView
				.findViewById(R.id.sb_switch_water);
		sbGripBrake = (SwitchButton) mContentView
				.findViewById(R.id.sb_switch_grip_brake);
		sbDoor = (SwitchButton) mContentView.findViewById(R.id.sb_switch_door);
		sbPower = (SwitchButton) mContentView
				.findViewById(R.id.sb_switch_power);
		sbLights = (SwitchButton) mContentView
				.findViewById(R.id.sb_switch_lights);

		// Each switch listener follows the same order: save to storage, mirror into cssCarState,
		// then record an on/off code unless mRestoring is set; water, for example, writes
		// "wd080101" when turned on and "wd080102" when off.
		sbWater.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Logs every water change, restores included.
				Log.e("ohno", isChecked + "---isChecked-----");
				SPOrderUtils.getInstance(mContext).putBoolean("sbWater",
						isChecked);
				CarItApplication.getInstance().cssCarState
						.setSwitchWater(isChecked);

				if (mRestoring) {
					// Value restored on resume, not a user toggle.
				} else if (isChecked) {
					FTPCommonsNet.writeFile(getActivity(), "wd080101",null,null);
				} else {
					FTPCommonsNet.writeFile(getActivity(), "wd080102",null,null);
				}

			}
		});
		sbGripBrake
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SPOrderUtils.getInstance(mContext).putBoolean(
								"sbGripBrake", isChecked);

						CarItApplication.getInstance().cssCarState
								.setSwitchGripBrake(isChecked);

						if (mRestoring) {
							// Value restored on resume, not a user toggle.
						} else if (isChecked) {
							FTPCommonsNet.writeFile(getActivity(), "wd080103",null,null);
						} else {
							FTPCommonsNet.writeFile(getActivity(), "wd080104",null,null);
						}
					}
				});
		sbDoor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SPOrderUtils.getInstance(mContext).putBoolean("sbDoor",
						isChecked);
				CarItApplication.getInstance().cssCarState
						.setSwitchDoor(isChecked);

				if (mRestoring) {
					// Value restored on resume, not a user toggle.
				} else if (isChecked) {
					FTPCommonsNet.writeFile(getActivity(), "wd080105",null,null);
				} else {
					FTPCommonsNet.writeFile(getActivity(), "wd080106",null,null);
				}
			}
		});
		// Power has no usage code and no checkbox partner, so it only saves and mirrors its value.
		sbPower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SPOrderUtils.getInstance(mContext).putBoolean("sbPower",
						isChecked);
				CarItApplication.getInstance().cssCarState
						.setSwitchPower(isChecked);
			}
		});
		sbLights.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SPOrderUtils.getInstance(mContext).putBoolean("sbLights",
						isChecked);
				CarItApplication.getInstance().cssCarState
						.setSwitchLights(isChecked);

				if (mRestoring) {
					// Value restored on resume, not a user toggle.
				} else if (isChecked) {
					FTPCommonsNet.writeFile(getActivity(), "wd080107",null,null);
				} else {
					FTPCommonsNet.writeFile(getActivity(), "wd080108",null,null);
				}
			}
		});

		ibtBack.setOnClickListener(this);


		cb_switch_water = (CheckBox) mContentView
				.findViewById(R.id.cb_switch_water);
		cb_switch_grip_brake = (CheckBox) mContentView
				.findViewById(R.id.cb_switch_grip_brake);
		cb_switch_door = (CheckBox) mContentView.findViewById(R.id.cb_switch_door);
		cb_switch_lights = (CheckBox) mContentView
				.findViewById(R.id.cb_switch_lights);

		// The four checkboxes share this fragment's onCheckedChanged, which dispatches by view id.
		cb_switch_water.setOnCheckedChangeListener(this);
		cb_switch_grip_brake.setOnCheckedChangeListener(this);
		cb_switch_door.setOnCheckedChangeListener(this);
		cb_switch_lights.setOnCheckedChangeListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Finishes the host activity; mContext must be a FilterFragmentActivity or the cast fails.
	 */
	@Override
	public void onBackPressed() {
		((FilterFragmentActivity) mContext).finish();
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		// Only the back button uses this listener; any other id does nothing.
		switch (viewID) {
		case R.id.bt_top_bar_back:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Handles the checkboxes like the switch listeners but without usage codes; checking
	 * cb_switch_door, for example, stores true under "sbDoor" and calls setSwitchDoor(true), and
	 * the sbDoor switch shows it at the next onResume.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
			case R.id.cb_switch_water:
				SPOrderUtils.getInstance(mContext).putBoolean("sbWater",
						isChecked);
				CarItApplication.getInstance().cssCarState
						.setSwitchWater(isChecked);
				break;
			case R.id.cb_switch_grip_brake:
				SPOrderUtils.getInstance(mContext).putBoolean(
						"sbGripBrake", isChecked);
				CarItApplication.getInstance().cssCarState
						.setSwitchGripBrake(isChecked);
				break;
			case R.id.cb_switch_door:
				SPOrderUtils.getInstance(mContext).putBoolean("sbDoor",
						isChecked);
				CarItApplication.getInstance().cssCarState
						.setSwitchDoor(isChecked);
				break;
			case R.id.cb_switch_lights:
				SPOrderUtils.getInstance(mContext).putBoolean("sbLights",
						isChecked);
				CarItApplication.getInstance().cssCarState
						.setSwitchLights(isChecked);
				break;
			default:
				break;
		}
	}
}
