/*
 * Shows vehicle status in three tabs that share one fragment container, and feeds them from one of
 * two sources chosen by CarItApplication.getBlueToothFlag(). With flag 1, a Timer posts message 1
 * to a main-thread Handler, and each tick re-reads a JSON snapshot stored under "tboxData". Any
 * other flag value uses a network query by the stored dcmNo. Fragments pull their first data
 * through the getters, and refreshes push new data into the fragment of the current tab.
 * newTabIndex tracks that tab and picks the slide direction, while onResume refreshes and
 * onDestroy stops the timer task, pending messages and audio.
 */
package com.lorrirex.carit.module.state;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragment;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.ibridge.bean.TboxData;
import com.lorrirex.carit.model.CarStateSetting;
import com.lorrirex.carit.module.DCMInfoBean;
import com.lorrirex.carit.module.activity.AccessToNet;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.InnerFileControler;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.TopTabUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StateFragmentActivity extends BaseVerifyFragmentActivity implements View.OnClickListener {

	private TextView tvTitle;
	private ImageButton btBack;

	private TextView tvFun;// 功能件
	private TextView tvState;// 车身状态
	private TextView tvWarm;// 车身报警

	private StateFragment mStateFragment;
	private FunctionFragment mFunctionFragment;
	private WarmFragment mWarmFragment;

	private FragmentManager manager;
	private FragmentTransaction transaction;

	/**
	 * Order matters: index 0 is the state fragment, 1 the function fragment and 2 the warning
	 * fragment, and the indices passed to replace, changeTabState and newTabIndex must match it.
	 */
	private List<BaseFragment> listFg = null;

	private ImageView refreashIv;

	/**
	 * Network-mode snapshot that fragments read through getDcmInfoBean when they build their
	 * views; each refresh overwrites it before its null and error checks, so a failed reply can
	 * leave it null.
	 */
	private DCMInfoBean dcmInfoBean;
	
	/**
	 * Bluetooth-mode snapshot, loaded from preferences on create and overwritten directly by each
	 * timer refresh.
	 */
	private TboxData dcmInfoBean_Bluetooth;

	private String TAG = "StateFragmentActivity";
	
	/**
	 * 获取车辆数据
	 * 
	 * @return
	 */
	public DCMInfoBean getDcmInfoBean() {
		return dcmInfoBean;
	}

	public void setDcmInfoBean(DCMInfoBean dcmInfoBean) {
		this.dcmInfoBean = dcmInfoBean;
	}

	
	/**
	 * 获取车辆数据（蓝牙）
	 * 
	 * @return
	 */
	public TboxData getDcmInfoBean_Bluetooth() {
		return dcmInfoBean_Bluetooth;
	}

	public void setDcmInfoBean_Bluetooth(TboxData dcmInfoBean_Bluetooth) {
		this.dcmInfoBean_Bluetooth = dcmInfoBean_Bluetooth;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_state);
		initView();
		initDatas();
	}

	private void initView() {
		refreashIv = (ImageView) findViewById(R.id.top_bar_refreash2);
		// The manual refresh button exists only for flag 0; the handler re-applies this visibility
		// on every timer tick.
		if(CarItApplication.getBlueToothFlag()==0){
			refreashIv.setVisibility(View.VISIBLE);
		}else{
			refreashIv.setVisibility(View.GONE);
		}
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		btBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle.setText("车辆状态");

		tvFun = (TextView) findViewById(R.id.tv_tab_meter);
		tvState = (TextView) findViewById(R.id.tv_tab_out_state);
		tvWarm = (TextView) findViewById(R.id.tv_tab_warming);

		tvFun.setOnClickListener(this);
		tvState.setOnClickListener(this);
		tvWarm.setOnClickListener(this);
		btBack.setOnClickListener(this);
		refreashIv.setOnClickListener(this);
	}

	private void initDatas() {
		listFg = new ArrayList<BaseFragment>();
		mStateFragment = StateFragment.getInstance(null);
		mFunctionFragment = FunctionFragment.getInstance(null);
		mWarmFragment = WarmFragment.getInstance(null);

		listFg.add(mStateFragment);
		listFg.add(mFunctionFragment);
		listFg.add(mWarmFragment);
		manager = getSupportFragmentManager();

		transaction = manager.beginTransaction();
		// The first tab is shown without a slide animation, which matches oldTabIndex and
		// newTabIndex both starting at 0.
		transaction.replace(R.id.fragment, listFg.get(0));
		transaction.commit();
		// In Bluetooth mode the first tick comes 2000 ms after scheduling and then every 800 ms
		// (2.0 s, 2.8 s, 3.6 s…); the static timer is created only if none exists yet.
		if(CarItApplication.getBlueToothFlag()==1){
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(task, 2000, 800);
			Gson gson = new Gson();
			SharePreferenceUtils spUtil = SharePreferenceUtils.getInstance(this);
			String tboxdataJson = spUtil.getString("tboxData");
			dcmInfoBean_Bluetooth = gson.fromJson(tboxdataJson, TboxData.class);
			setDcmInfoBean_Bluetooth(dcmInfoBean_Bluetooth);
		}else{
			// Network mode starts from the application's cached bean, so tabs have data before the
			// network refresh in onResume answers.
			dcmInfoBean = CarItApplication.getInstance().getDcmInfo();
			setDcmInfoBean(dcmInfoBean);
			warningTips(dcmInfoBean);
		}
		changeTabState(0);
	}

	/**
	 * Does nothing if the fragment is already added, so tapping the visible tab neither
	 * re-highlights nor animates. changeTabState must run first because it sets newTabIndex, which
	 * picks the direction: going from tab 0 to tab 2 gives 2 > 0, so the new fragment enters from
	 * the right, and oldTabIndex then becomes 2.
	 */
	private void replace(int contentId, Fragment fragment, int index) {
		if (!fragment.isAdded()) {
			changeTabState(index);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (newTabIndex > oldTabIndex) {
				fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter,
						R.anim.fragment_slide_left_exit);
			} else {
				fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
						R.anim.fragment_slide_right_exit);
			}
			fragmentTransaction.replace(contentId, fragment).commit();
			oldTabIndex = newTabIndex;
		}
	}

	/**
	 * oldTabIndex is the tab shown before the latest switch; newTabIndex is the current tab and is
	 * also read by both parsers to choose which fragment gets fresh data.
	 */
	private int oldTabIndex = 0;
	private int newTabIndex = 0;

	/**
	 * Highlights one tab: 0 is the state tab (left), 1 the function tab (middle) and 2 the warning
	 * tab (right); any other index still updates newTabIndex but leaves the styles as they are.
	 */
	private void changeTabState(int index) {
		newTabIndex = index;
		switch (index) {
		case 0:

			TopTabUtil.setResource(tvState, Color.WHITE, R.drawable.top_tab_left_selected);
			TopTabUtil.setResource(tvFun, TopTabUtil.text_color.tab_normal, R.drawable.top_tab_mid_unselected);
			TopTabUtil.setResource(tvWarm, TopTabUtil.text_color.tab_normal, R.drawable.top_tab_right_unselected);
			break;
		case 1:
			TopTabUtil.setResource(tvState, TopTabUtil.text_color.tab_normal, R.drawable.top_tab_left_unselected);
			TopTabUtil.setResource(tvFun, Color.WHITE, R.drawable.top_tab_mid_selected);
			TopTabUtil.setResource(tvWarm, TopTabUtil.text_color.tab_normal, R.drawable.top_tab_right_unselected);
			break;
		case 2:
			TopTabUtil.setResource(tvState, TopTabUtil.text_color.tab_normal, R.drawable.top_tab_left_unselected);
			TopTabUtil.setResource(tvFun, TopTabUtil.text_color.tab_normal, R.drawable.top_tab_mid_unselected);
			TopTabUtil.setResource(tvWarm, Color.WHITE, R.drawable.top_tab_right_selected);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch first records its own action code through FTPCommonsNet.writeFile and then
		// acts.
		int viewID = view.getId();

		switch (viewID) {
		case R.id.tv_tab_out_state:
			FTPCommonsNet.writeFile(mContext, "ac0403", null, null);
			replace(R.id.fragment, listFg.get(0), 0);
			// In network mode every tab tap replays the light reminder from the last bean;
			// voiceTips skips the replay while the sound is already playing.
			if(CarItApplication.getBlueToothFlag()==0){
				voiceTips(dcmInfoBean);
			}
			break;
		case R.id.tv_tab_meter:
			FTPCommonsNet.writeFile(mContext, "ac0404", null, null);
			replace(R.id.fragment, listFg.get(1), 1);
			if(CarItApplication.getBlueToothFlag()==0){
				voiceTips(dcmInfoBean);
			}
			break;
		case R.id.tv_tab_warming:
			FTPCommonsNet.writeFile(mContext, "ac0405", null, null);
			replace(R.id.fragment, listFg.get(2), 2);
			if(CarItApplication.getBlueToothFlag()==0){
				voiceTips(dcmInfoBean);
			}
			break;
		case R.id.bt_top_bar_back:
			FTPCommonsNet.writeFile(mContext, "ac0401", null, null);
			onBackPressed();
			break;
		case R.id.top_bar_refreash2:
			FTPCommonsNet.writeFile(mContext, "ac0402", null, null);
			refreashDCMData();
			break;
		}

	}

	@Override
	public void onDestroy() {
		// Cancelling the task stops new messages, and removeMessages(1) then drops ones already
		// posted, so the handler does not touch views after destroy; purge clears cancelled tasks
		// from the static timer, which stays alive for later instances.
		task.cancel();
		if (timer != null) {
			timer.purge();
		}
		handler.removeMessages(1);
		// Nulled after release so a later voiceTips would create a fresh player.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}

	/** 解析车况数据并设置给对应的Fragment */
	private void paserAndSetDcmData(String dcmData) {
		Gson gson = new Gson();
		try {
			dcmInfoBean = gson.fromJson(dcmData, DCMInfoBean.class);
			setDcmInfoBean(dcmInfoBean);
			if (dcmInfoBean != null) {
				String errCOode = dcmInfoBean.getErrCode();
				if (errCOode != null) {
					if ("0".equals(errCOode)) {
						// 存储车辆数据
						CarItApplication.getInstance().setDcmInfo(dcmInfoBean);
						switch (newTabIndex) {
						case 0:
							mStateFragment.initData(dcmInfoBean);
							break;
						case 1:
							mFunctionFragment.initData(dcmInfoBean);
							break;
						case 2:
							mWarmFragment.initData(dcmInfoBean);
							break;
						default:
							break;
						}
						warningTips(dcmInfoBean);
						voiceTips(dcmInfoBean);
						UIHelper.ToastMessage(this, "最后上报时间：" + dcmInfoBean.getUploadTime());

						// 将车况数据写入文本
						InnerFileControler controler = new InnerFileControler(getApplicationContext());
						// The received string is saved as it came rather than re-serialized; a
						// false result is reported as lack of cache space.
						boolean ret = controler.writeToFile(dcmData, CarItApplication.dcmInfoFileName);

						if (!ret) {
							UIHelper.ToastMessage(getApplicationContext(), R.string.no_inner_cachespace);
						}
					} else {
						if (dcmInfoBean.getErrDesc() != null) {
							UIHelper.ToastMessage(getApplicationContext(), dcmInfoBean.getErrDesc());
						}
					}

				} else {
					UIHelper.ToastMessage(getApplicationContext(), R.string.get_car_info_fail);
				}
			} else {
				UIHelper.ToastMessage(getApplicationContext(), R.string.get_car_info_fail);
			}
		} catch (Exception e) {
			UIHelper.ToastMessage(getApplicationContext(), R.string.parsedata_wrong);
			e.printStackTrace();
		}
	}
	
	/** 解析车况数据并设置给对应的Fragment （蓝牙） */
	private void paserAndSetDcmData_Bluetooth(String dcmData) {
		Gson gson = new Gson();
		try {
			dcmInfoBean_Bluetooth = gson.fromJson(dcmData, TboxData.class);
			if (dcmInfoBean_Bluetooth != null) {
				switch (newTabIndex) {
				case 0:
					mStateFragment.initData_BlueTooth(dcmInfoBean_Bluetooth);
					break;
				case 1:
					mFunctionFragment.initData_BlueTooth(dcmInfoBean_Bluetooth);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取Car的数据并解析 */
	private void refreashDCMData() {
		
		UIHelper.ToastMessage(getApplicationContext(), R.string.getting_info);

		// 动画
		RotateAnimation animation = new RotateAnimation(0f, 1080f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		LinearInterpolator linAnimation = new LinearInterpolator();
		animation.setInterpolator(linAnimation);
		refreashIv.startAnimation(animation);

		String dcmNo = SharePreferenceUtils.getInstance(this).getString("dcmNo");
		if (!StringUtils.isBlank(dcmNo)) {
			Bundle dcmBundle = new Bundle();
			dcmBundle.putString("dcmNo", dcmNo);
			// The callback gets the raw JSON reply, or null when no data came back.
			AccessToNet.accessToNet(getApplicationContext(), SocketEntry.DCM_QUERY, dcmBundle,
					new AccessToNet.ResultDataListener() {
						@Override
						public void getResultData(String result) {
							if (result != null) {
								paserAndSetDcmData(result);
							} else {
								UIHelper.ToastMessage(getApplicationContext(), R.string.get_no_info);
							}

							// Cleared whether or not a result arrived, so the spinner never keeps
							// running after a reply.
							refreashIv.clearAnimation();
						}
					});
		} else {
			refreashIv.clearAnimation();
			UIHelper.ToastMessage(getApplicationContext(), R.string.bind_dcm);
		}

	}
	
	/**
	 * Static, so every instance of this activity shares it; each instance schedules its own task
	 * on it in initDatas.
	 */
	private static Timer timer;
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// The task runs on the timer's thread, so it only posts what=1; the handler, created
			// with the activity on the main thread, does the view work.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The flag is re-checked on every tick, so a mode change while open takes effect.
				// Flag 0 removes "tboxData" from the "cart_it" preferences and shows the refresh
				// button; otherwise the button is hidden and the snapshot is re-read.
				if(CarItApplication.getBlueToothFlag()==0){
					SharedPreferences.Editor editor = getSharedPreferences("cart_it", MODE_PRIVATE).edit();
					editor.remove("tboxData");
					editor.commit();
					refreashIv.setVisibility(View.VISIBLE);
				}else{
					refreashIv.setVisibility(View.GONE);
					refreashDCMData_Bluetooth();	
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void refreashDCMData_Bluetooth(){
		SharePreferenceUtils spUtil = SharePreferenceUtils.getInstance(this);
		String tboxdataJson = spUtil.getString("tboxData");
		// A null string from getString is not parsed, so the previous Bluetooth bean and the
		// fragments stay as they are.
		if(tboxdataJson!=null){
			paserAndSetDcmData_Bluetooth(tboxdataJson);
		}
	}
	/**
	 * 车况状态信号报警逻辑处理
	 */
	@SuppressWarnings("unused")
	private void warningTips(DCMInfoBean dcmInfoBean) {
		if (dcmInfoBean != null) {
			try {
				CarStateSetting mCarStateSetting = CarItApplication.getInstance().getCssCarState();
				if ("1".equals(dcmInfoBean.getIgnitionSignalStatus())) {

					if (mCarStateSetting.isSwitchWater() && (dcmInfoBean.getWatherTemperature() != null)
							&& "1".equals(dcmInfoBean.getIgnitionSignalStatus())) {
						float tempture = 0f;
						try {
							if (!StringUtils.isBlank(dcmInfoBean.getWatherTemperature())) {
								tempture = Float.valueOf(dcmInfoBean.getWatherTemperature());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mCarStateSetting.isSwitchGripBrake() && "1".equals(StringUtils.getInterger(dcmInfoBean.getHangBrakeStatus())) && "1".equals(dcmInfoBean.getIgnitionSignalStatus())
							&& !"0".equals(dcmInfoBean.getCarSpeed())) {
					}
				}
				if (mCarStateSetting.isSwitchDoor() && "0".equals(StringUtils.getInterger(dcmInfoBean.getDoorLockStatus()))) {
				}
				
				if (mCarStateSetting.isSwitchLights() && "0".equals(dcmInfoBean.getIgnitionSignalStatus())
						&& !"1".equals(StringUtils.getInterger(dcmInfoBean.getForwardFogLightStatus()))
						&& !"1".equals(StringUtils.getInterger(dcmInfoBean.getLocationLightStatus()))
						&& !"1".equals(StringUtils.getInterger(dcmInfoBean.getNearLightStatus()))
						&& "1".equals(StringUtils.getInterger(dcmInfoBean.getFarLightStatus()))) {
				}
				if (mCarStateSetting.isSwitchDoor() && "1".equals(StringUtils.getInterger(dcmInfoBean.getDoorLockStatus())) && "0".equals(dcmInfoBean.getIgnitionSignalStatus())
						&& !"1".equals(StringUtils.getInterger(dcmInfoBean.getRightForwardDoorStatus()))
								&& !"1".equals(StringUtils.getInterger(dcmInfoBean.getLeftForwardDoorStatus()))
									&& !"1".equals(StringUtils.getInterger(dcmInfoBean.getRightBackDoorStatus()))
										&& "1".equals(StringUtils.getInterger(dcmInfoBean.getLeftBackDoorStatus()))) {
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Created lazily on the first reminder, reused afterwards and released in onDestroy.
	 */
	private MediaPlayer mp;

	/**
	 * 车况提示音：熄火后车灯未关闭时播放提醒
	 */
	private void voiceTips(DCMInfoBean dcmInfoBean) {
		if (dcmInfoBean != null) {
			try {
				boolean GIVE_TIPS = false;
				if ("1".equals(StringUtils.getInterger(dcmInfoBean.getFarLightStatus()))) {// 远光灯状态
					GIVE_TIPS = true;
				}
				if ("1".equals(StringUtils.getInterger(dcmInfoBean.getNearLightStatus()))) {// 近光灯状态
					GIVE_TIPS = true;
				}
				if ("1".equals(StringUtils.getInterger(dcmInfoBean.getForwardFogLightStatus()))) {// 前雾灯状态
					GIVE_TIPS = true;
				}
				if ("1".equals(StringUtils.getInterger(dcmInfoBean.getLocationLightStatus()))) {// 位置灯状态
					GIVE_TIPS = true;
				}

				CarStateSetting mCarStateSetting = CarItApplication.getInstance().getCssCarState();
				if (mCarStateSetting != null && mCarStateSetting.isSwitchLights() && ("0").equals(dcmInfoBean
						.getIgnitionSignalStatus())
						&& GIVE_TIPS) {
					try {
						// The isPlaying guard keeps repeated refreshes and tab taps from
						// restarting a reminder that is still playing.
						if (mp == null) {
							// 载入音乐文件
							mp = MediaPlayer.create(this, R.raw.lightsnotclose);
						}
						if (!mp.isPlaying()) {
							mp.start();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		// The first resume follows onCreate at once, so network mode queries right away on top of
		// the cached data. Bluetooth mode re-reads preferences instead of waiting for the first 2
		// s tick.
		if(CarItApplication.getBlueToothFlag()==0){
			refreashDCMData();
		}else{
			refreashDCMData_Bluetooth();
		}
		super.onResume();
	}
}
