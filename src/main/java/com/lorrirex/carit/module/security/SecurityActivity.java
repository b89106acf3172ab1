/*
 * Lets a logged-in user place a geofence around the car and saves it to the server. It fetches the
 * car's position and marks it on the map, then lets the user pick a circle or square and a
 * distance, which it draws. Static fields hold the state that the listeners and the static helpers
 * share: fence centre, distance, shape, overlays and the map helper. onCreate starts two separate
 * requests, a position refresh and a fetch of the stored fence. A stored fence always sets the
 * centre, while the position only fills it when it is still null. The switch checkbox triggers
 * saving, and a confirmed switch-on locks the option controls.
 */
package com.lorrirex.carit.module.security;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.carserver.dialog.CustomDialog;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.module.DCMInfoBean;
import com.lorrirex.carit.module.LoginActivity;
import com.lorrirex.carit.module.activity.AccessToNet;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.InnerFileControler;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.carit.utils.baidumap.MapUtils;

import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityActivity extends BaseVerifyFragmentActivity implements View.OnClickListener {
	private static final String TAG = "SecurityActivity";

	/**
	 * Fence size as sent to the server. The custom box value is multiplied by 1000 before it lands
	 * here, so it shares the unit of the 300/1000/1500 presets. 0 means no size has been chosen,
	 * which keeps the switch from turning on.
	 */
	private static double setterDistance = 0;
	private static final double RBTN_SECURITY_DISTANCE1 = 300;
	private static final double RBTN_SECURITY_DISTANCE2 = 1000;
	private static final double RBTN_SECURITY_DISTANCE3 = 1500;
	private RadioButton rbtn_security_distance1, rbtn_security_distance2, rbtn_security_distance3,
			rbtn_security_distance4;
	private RadioButton rbtn_security_circle, rbtn_security_sqare;
	private RadioGroup rgrop_security_distance, rgrop_security_shape;
	private EditText et_distance_custom;

	private static final int SHAPE_CIRCLE = 1;
	private static final int SHAPE_SQUARE = 2;
	/**
	 * 0 means no shape has been chosen. drawGraphics then draws nothing and the switch refuses to
	 * turn on.
	 */
	private static int coverShape = 0;

	private ImageButton ibtBack;
	private TextView tvTitle;
	private ImageView refreashIv;
	private MapView mMapView;
	private CheckBox cb_security_switch;
	/**
	 * Fence centre. getOldData takes it from the stored fence, or initMapView sets it from the
	 * first converted car position, and saveNewData sends it.
	 */
	private static LatLng setterCarPoint;
	/**
	 * Latest converted car position, overwritten on each refresh.
	 */
	private static LatLng currCarPoint;

	private LatLng carlocation;

	/**
	 * Static so that the static drawGraphics and the static TextWatcher can reach the map.
	 * initView rebuilds it for each new activity.
	 */
	private static MapUtils mMapUtils;
	/**
	 * At most one overlay of each kind is held, so a redraw can remove the old shape or marker
	 * before adding a new one.
	 */
	private static Overlay circleOverlay;
	private static Overlay polyOverlay;
	private static Overlay currCarOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_xml);
		// These statics outlive the activity, so they are cleared here. Otherwise a reopened
		// screen would start from an earlier centre, shape or distance and would try to remove
		// overlays from an earlier map.
		setterCarPoint = null;
		currCarPoint = null;
		setterDistance = 0;
		coverShape = 0;
		circleOverlay = null;
		polyOverlay = null;
		currCarOverlay = null;

		// Must run before the refresh below, which animates refreashIv and later draws through
		// mMapUtils.
		initView(); // 初始化activity

		/**
		 * 刷新DCM数据，开启地图
		 */
		refreashDCMData();
		/**
		 * 获取服务端存储的上次保存后的数值
		 */
		getOldData();
	}

	private void test() {
		currCarPoint = new LatLng(39.963175, 116.400244);
		setterCarPoint = new LatLng(39.964175, 116.401244);
		setterDistance = 300;
		coverShape = SHAPE_CIRCLE;
		cb_security_switch.setChecked(false);

		currCarOverlay = mMapUtils.insertPoint(currCarPoint, R.drawable.icon_geo2);
		mMapUtils.moveToPoint(currCarPoint);
		drawGraphics(setterCarPoint, setterDistance);
	}

	/**
	 * Finds the views and wires the listeners. The custom distance box starts disabled and is
	 * enabled only when the fourth distance option is picked.
	 */
	private void initView() {
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		mMapView = (MapView) findViewById(R.id.security_mapView);
		tvTitle.setText("设置围栏");
		ibtBack.setOnClickListener(this);

		refreashIv = (ImageView) findViewById(R.id.top_bar_refreash2);
		refreashIv.setVisibility(View.VISIBLE);
		refreashIv.setOnClickListener(this);

		rgrop_security_shape = (RadioGroup) findViewById(R.id.rgrop_security_shape);
		rgrop_security_shape.setOnCheckedChangeListener(RgropCoverShapeLisen);
		rbtn_security_circle = (RadioButton) findViewById(R.id.rbtn_security_circle);
		rbtn_security_sqare = (RadioButton) findViewById(R.id.rbtn_security_sqare);

		rgrop_security_distance = (RadioGroup) findViewById(R.id.rgrop_security_distance);
		rgrop_security_distance.setOnCheckedChangeListener(RgropDistanceLisen);
		rbtn_security_distance1 = (RadioButton) findViewById(R.id.rbtn_security_distance1);
		rbtn_security_distance2 = (RadioButton) findViewById(R.id.rbtn_security_distance2);
		rbtn_security_distance3 = (RadioButton) findViewById(R.id.rbtn_security_distance3);
		rbtn_security_distance4 = (RadioButton) findViewById(R.id.rbtn_security_distance4);
		et_distance_custom = (EditText) findViewById(R.id.et_distance_custom);
		et_distance_custom.setEnabled(false);
		et_distance_custom.addTextChangedListener(DistanceCustomWatcher);

		cb_security_switch = (CheckBox) findViewById(R.id.cb_security_switch);
		cb_security_switch.setOnCheckedChangeListener(CbSwitchLisen);

		// MapUtils wraps this MapView and must exist before any drawGraphics or initMapView call.
		mMapUtils = new MapUtils(mMapView);
		mMapUtils.hideMapOptions();
	}

	@Override
	public void onClick(View v) {
		// The refresh icon restarts the spinner and requests the car position again.
		switch (v.getId()) {
		case R.id.bt_top_bar_back:
			onBackPressed();
			break;
		case R.id.top_bar_refreash2:
			refreashDCMData();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求DCMbean并做缓存处理，最后将中心点移到车辆位置
	 */
	private void action() {
		// Three outcomes. If the user is not logged in, the spinner stops and the login screen
		// opens. If the user is logged in but no dcmNo is stored, the spinner only stops and
		// nothing is sent. Otherwise the DCM query goes out and its callback parses the reply.
		UserManager statusManager = UserManager.getInstance(mContext);
		if (!statusManager.isIsLogin()) {
			refreashIv.clearAnimation(); // 停止刷新动画
			UIHelper.ToastMessage(mContext, R.string.not_login);
			ActivityManage.startActivityWithoutData(mContext, LoginActivity.class);
		} else {
			SharePreferenceUtils sp = SharePreferenceUtils.getInstance(mContext);
			String dcmNo = sp.getString("dcmNo");
			if (!StringUtils.isBlank(dcmNo)) {
				Bundle dcmBundle = new Bundle(); // 构建请求参数
				dcmBundle.putString("dcmNo", dcmNo);

				AccessToNet.accessToNet(mContext.getApplicationContext(), SocketEntry.DCM_QUERY, dcmBundle, new AccessToNet.ResultDataListener() {

					@Override
					public void getResultData(String str) {
						// The refresh spinner is stopped here once the server answers, or above when no request is sent.
						refreashIv.clearAnimation(); // 停止刷新动画
						// A null or empty reply counts as no data, and the map is left as it is.
						if (str != null && !"".equals(str)) { // 获取服务器返回数据
							paserAndSetDcmData(str); // 解析DCMinfo数据
						} else { // 服务器未返回数据
							UIHelper.ToastMessage(mContext.getApplicationContext(), R.string.get_no_info);
						}
					}
				});
			} else {
				refreashIv.clearAnimation(); // 停止刷新动画
			}
		}
	}

	/**
	 * Turns the reply into a DCMInfoBean; only an errCode of "0" counts as success. On success the
	 * bean goes into the application object and the raw string into the cache file, and the map
	 * moves to the car when a position exists. Any exception here, such as malformed JSON, shows
	 * the parse-error toast instead.
	 */
	private void paserAndSetDcmData(String str) {
		Gson gson = new Gson(); // 解析DCM汽车位置数据
		try {
			DCMInfoBean dcmInfoBean = gson.fromJson(str, DCMInfoBean.class);
			if (dcmInfoBean != null) { // 判断解析出的dcm数据
				String errCOode = dcmInfoBean.getErrCode();
				if (errCOode != null) {
					if ("0".equals(errCOode)) { // 判断解析是否成功
						/**
						 * 缓存文件
						 */
						CarItApplication.getInstance().setDcmInfo(dcmInfoBean);
						InnerFileControler ifc = new InnerFileControler(mContext.getApplicationContext());
						// The raw reply string is cached, not the bean. A failed write only shows
						// a toast, and the map is still updated below.
						boolean result = ifc.writeToFile(str, CarItApplication.dcmInfoFileName); // 保存dcmInfo到内部文件夹中
						if (!result) { // 保存到内部存储空间失败
							UIHelper.ToastMessage(mContext.getApplicationContext(), R.string.no_inner_cachespace);
						}
						// The map is skipped only when both lat and lng are blank.
						if (StringUtils.isBlank(dcmInfoBean.getLat()) && StringUtils.isBlank(dcmInfoBean.getLng())) {
							UIHelper.ToastMessage(mContext.getApplicationContext(), R.string.no_car_location);
						} else {
							initMapView();
						}
					} else {
						// An error reply without errDesc shows nothing at all.
						if (dcmInfoBean.getErrDesc() != null) {
							createDialog("没有车辆位置信息\n" + dcmInfoBean.getErrDesc());
						}
					}
				} else {
					UIHelper.ToastMessage(mContext.getApplicationContext(), R.string.get_car_info_fail);
				}
			} else {
				UIHelper.ToastMessage(mContext.getApplicationContext(), R.string.get_car_info_fail);
			}
		} catch (Exception e) {
			UIHelper.ToastMessage(mContext.getApplicationContext(), R.string.parsedata_wrong);
			e.printStackTrace();
		}
	}

	/**
	 * 坐标转换
	 */
	private void initMapView() { // 将MapView移到车辆位置
		// Reads the position from the bean that was just stored in the application object, so it
		// must run after setDcmInfo.
		double lat = Double.valueOf(CarItApplication.getInstance().getDcmInfo().getLat());
		double lng = Double.valueOf(CarItApplication.getInstance().getDcmInfo().getLng());

		CoordinateConverter converter = new CoordinateConverter();
		// The position arrives as raw GPS coordinates, and the converter turns them into the map's
		// own coordinate system before anything is drawn.
		converter.from(CoordinateConverter.CoordType.GPS);
		// 待转换的GPS坐标
		converter.coord(new LatLng(lat, lng));
		this.carlocation = converter.convert();
		currCarPoint = carlocation;
		// Only the first position becomes the fence centre. Later refreshes move the car marker
		// but leave a placed or restored fence where it is.
		if (setterCarPoint == null) setterCarPoint = carlocation;

		// The old marker is removed so that each refresh leaves exactly one car marker.
		if (currCarOverlay != null) {
			currCarOverlay.remove();
		}
		currCarOverlay = mMapUtils.insertPoint(carlocation, R.drawable.icon_geo);
		mMapUtils.moveToPoint(carlocation);
	}

	/**
	 * 开始刷新功能
	 */
	private void refreashDCMData() {
		// One full turn around the icon's centre every 1000 ms, repeating until action or its
		// callback calls clearAnimation.
		RotateAnimation animation = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		animation.setDuration(1000);// 设置动画持续时间
		animation.setRepeatCount(Animation.INFINITE);// -1设置一直循环
		LinearInterpolator linAnimation = new LinearInterpolator();
		animation.setInterpolator(linAnimation);

		refreashIv.startAnimation(animation);
		action();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView has to receive the activity lifecycle calls, so each one is passed on.
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 名称：drawGraphics 功能：根据用户选择的形状，绘制安全范围
	 */
	private static void drawGraphics(LatLng kPoint, double distance) {
		if (kPoint != null) {
			switch (coverShape) {
			case SHAPE_CIRCLE: // 绘制圆
				if (polyOverlay != null) {
					polyOverlay.remove();
				}
				if (circleOverlay != null) {
					circleOverlay.remove();
				}
				circleOverlay = mMapUtils.createCircle(kPoint, distance);
				break;
			case SHAPE_SQUARE: // 绘制正方形
				if (circleOverlay!= null) {
					circleOverlay.remove();
				}
				if (polyOverlay != null) {
					polyOverlay.remove();
				}
				polyOverlay = mMapUtils.createPolygon(kPoint, distance);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 名称：RgropCoverShapeLisen 功能：围栏形状点击监听事件，当触发点击时，设置为用户选中的形状
	 */
	private RadioGroup.OnCheckedChangeListener RgropCoverShapeLisen = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Redraws at once with the current centre and distance. While the distance is still 0,
			// the shape is requested with size 0.
			switch (checkedId) {
			case R.id.rbtn_security_circle:
				coverShape = SHAPE_CIRCLE;
				drawGraphics(setterCarPoint, setterDistance);
				break;
			case R.id.rbtn_security_sqare:
				coverShape = SHAPE_SQUARE;
				drawGraphics(setterCarPoint, setterDistance);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 名称：RgropDistanceLisen 功能：围栏大小点击监听事件，当触发时，改变安全围栏模型
	 */
	private RadioGroup.OnCheckedChangeListener RgropDistanceLisen = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtn_security_distance1:
				setterDistance = RBTN_SECURITY_DISTANCE1;
				et_distance_custom.setEnabled(false);   //关闭自定义范围
				drawGraphics(setterCarPoint, setterDistance);
				break;
			case R.id.rbtn_security_distance2:
				setterDistance = RBTN_SECURITY_DISTANCE2;
				et_distance_custom.setEnabled(false);   //关闭自定义范围
				drawGraphics(setterCarPoint, setterDistance);
				break;
			case R.id.rbtn_security_distance3:
				setterDistance = RBTN_SECURITY_DISTANCE3;
				et_distance_custom.setEnabled(false);   //关闭自定义范围
				drawGraphics(setterCarPoint, setterDistance);
				break;
			// Reads the box at once. Empty text becomes "0", so picking this option before typing
			// sets the distance to 0 and keeps the switch blocked. Example: "1.5" gives 1.5 * 1000
			// = 1500, the same as the third preset.
			case R.id.rbtn_security_distance4:
				et_distance_custom.setEnabled(true);   //开启自定义输入
				String sdistance = et_distance_custom.getText().toString();
				if (sdistance == null || sdistance.equals("")) {
					sdistance = "0";
				}
				try {
					setterDistance = Double.valueOf(sdistance) * 1000;
				} catch (NumberFormatException e) {
					// Text that is not a number, such as ".", leaves setterDistance and the
					// drawing unchanged.
					break;
				}
				drawGraphics(setterCarPoint, setterDistance);
				break;
			default:
				et_distance_custom.setEnabled(false);   //关闭自定义范围
				break;
			}
		}
	};

	/**
	 * 围栏大小文本监听事件
	 */
	private static final TextWatcher DistanceCustomWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			String sdistance = s.toString();
			if (sdistance == null || sdistance.equals("")) {
				sdistance = "0";
			}
			try {
				// When parsing fails, the last valid distance and its drawing stay in place.
				setterDistance = Double.valueOf(sdistance) * 1000;
			} catch (NumberFormatException e) {
				return;
			}
			drawGraphics(setterCarPoint, setterDistance);
		}
	};

	/**
	 * 名称：CbSwitchLisen 功能：安全设置开关按钮 状态发生变化时，触发此事件
	 */
	private CompoundButton.OnCheckedChangeListener CbSwitchLisen = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Turning the switch on needs both a shape and a non-zero distance. Otherwise the
			// switch is reset to off. Turning it off re-enables the options and saves the fence as
			// off.
			if (setterDistance == 0 || coverShape == 0) {
				Toast.makeText(mContext, "需先设置围栏形状及梯形距离", Toast.LENGTH_SHORT).show();
				cb_security_switch.setChecked(false);
			} else if (isChecked) { //设置安全属性
				saveNewData();
			} else { //关闭安全属性
				// The options are unlocked before saving, so they stay editable whether or not the
				// save succeeds.
				setFenceAlarm(true);
				saveNewData();
			}
		}
	};


	/**
	 * 名称：setFenceAlarm 功能：选择项使能设置
	 */
	private void setFenceAlarm(boolean state) {
		rbtn_security_distance1.setEnabled(state);
		rbtn_security_distance2.setEnabled(state);
		rbtn_security_distance3.setEnabled(state);
		rbtn_security_distance4.setEnabled(state);
		rbtn_security_circle.setEnabled(state);
		rbtn_security_sqare.setEnabled(state);
		et_distance_custom.setEnabled(state);
	}

	/**
	 * 保存最新设置的参数信息到服务端
	 */
	private void saveNewData() {
		// Without a centre nothing is sent and the switch is set back to off.
		if (setterCarPoint == null) {
			UIHelper.ToastMessage(mContext, R.string.no_car_location);
			cb_security_switch.setChecked(false);
			return;
		}

		try {

			SharePreferenceUtils sharePreferenceUtils = SharePreferenceUtils.getInstance(this);

			// json 字符串拼接
			JSONObject jsonStr = new JSONObject();

			// userId and dcmNo come from the same preferences that getOldData uses, so a save and
			// a later restore refer to the same user and device.
			jsonStr.put("userId", sharePreferenceUtils.getString("userId"));// 用户ID
			jsonStr.put("dcmNo", sharePreferenceUtils.getString("dcmNo"));// DCMID
			// Status "1" marks the fence as on, "0" as switched off. getOldData treats any
			// non-"0" status as a stored fence.
			jsonStr.put("status", cb_security_switch.isChecked() ? "1" : "0");// 围栏状态
			jsonStr.put("lng", String.valueOf(setterCarPoint.longitude));// 经度值
			jsonStr.put("lat", String.valueOf(setterCarPoint.latitude));// 纬度
			// Same "raduis" key that getOldData reads back. Every value is sent as a string.
			jsonStr.put("raduis", String.valueOf(setterDistance));// 安全范围
			jsonStr.put("shape", String.valueOf(coverShape));// 围栏形状

			AnsySocketTask task = new AnsySocketTask();
			// Request 107/7, which the log line names as the save. A null reply is ignored, and so
			// is a reply that does not parse.
			task.loadData(mContext, 107, 7, jsonStr.toString(), new AnsySocketTask.BCallback() {
				@Override
				public void bcallback(String recvmsg) {
					if (recvmsg != null) {
						Log.d(TAG, "保存功能开关设置、设置安全范围和围栏形状(107 7)" + recvmsg);
						try {
							JSONObject jsonObject = new JSONObject(recvmsg);
							// getString throws when errCode is missing; that is only printed, so
							// no toast appears.
							String errCode = jsonObject.getString("errCode");
							if(errCode.equals("0"))
							{
								// Options are locked only after the server confirms a switch-on
								// with errCode "0"; after a switch-off they stay open.
								setFenceAlarm(!cb_security_switch.isChecked());  //关闭设置功能
								Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取历史数据，更新当前参数信息
	 */
	private void getOldData(){

		// Asks the server with request 107/8 for the stored fence of this user and device. A reply
		// with errCode "0" and a status other than "0" restores the fence. A status of "0" changes
		// nothing, and any other errCode is shown in a dialog.
		try {
			SharePreferenceUtils sharePreferenceUtils = SharePreferenceUtils
					.getInstance(this);
			// json 字符串拼接
			JSONObject jsonStr = new JSONObject();
			jsonStr.put("userId", sharePreferenceUtils.getString("userId"));// 用户ID
			jsonStr.put("dcmNo", sharePreferenceUtils.getString("dcmNo"));// DCMID

			AnsySocketTask task = new AnsySocketTask();
			task.loadData(mContext, 107, 8, jsonStr.toString(),
					new AnsySocketTask.BCallback() {
						@Override
						public void bcallback(String recvmsg) {
							if (recvmsg != null) {
								Log.d(TAG, "获取车辆设定位置+安全范围+围栏形状(107 8)" + recvmsg);
								try {
									JSONObject jsonObject = new JSONObject(recvmsg);
									String errCode = jsonObject.getString("errCode");
									if(errCode.equals("0"))
									{
										String status = jsonObject.getString("status");
                                        if(!getJsonStr(status, "0").equals("0"))
                                        {
                                            String lng = jsonObject.getString("lng");
                                            String lat = jsonObject.getString("lat");
                                            String raduis = jsonObject.getString("raduis");
                                            String shape = jsonObject.getString("shape");

                                            // Empty or missing values fall back to fixed strings
                                            // through getJsonStr. For example, an empty shape
                                            // gives 0, so nothing is drawn, and an empty raduis
                                            // gives 300.
                                            double lngd = Double.valueOf(getJsonStr(lng,"116.401244"));
                                            double latd = Double.valueOf(getJsonStr(lat,"39.964175"));

                                            int shapei = Integer.valueOf(getJsonStr(shape, "0"));
                                            double raduisd = Double.valueOf(getJsonStr(raduis, "300"));

                                            //更新当前数据
                                            setterCarPoint = new LatLng(latd, lngd);
                                            // Shape and distance are restored before the switch, so
                                            // a later tap on it sees them set.
                                            coverShape = shapei;
                                            setterDistance = raduisd;
                                            // Shown as on and locked, as after a save; the listener is
                                            // held back so the restored fence is not saved again
                                            // around the car's current position.
                                            cb_security_switch.setOnCheckedChangeListener(null);
                                            cb_security_switch.setChecked(true);
                                            cb_security_switch.setOnCheckedChangeListener(CbSwitchLisen);
                                            // Locked as after a confirmed save. Turning the switch
                                            // off unlocks the options again.
                                            setFenceAlarm(false);

                                            drawGraphics(setterCarPoint, setterDistance);
                                        }
									}
									else
									{
										// Shown as "errCode|errDesc"; errDesc must be present or
										// getString throws.
										createDialog(jsonObject.getString("errCode")+"|"+jsonObject.getString("errDesc"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns val when obj is null or empty, otherwise obj unchanged. getJsonStr("", "0") gives
     * "0", while getJsonStr(" ", "0") gives " ".
     */
    public String getJsonStr(String obj,String val){
        if(obj == null || obj.equals("")){
            return val;
        }
        return obj;
    }

	/**
	 * Message-only dialog whose confirm button has no listener, so a tap only closes it.
	 */
	public void createDialog(String txt) {
		CustomDialog.Builder ibuilder = new CustomDialog.Builder(mContext);
		ibuilder.setMessage(txt);
		ibuilder.setPositiveButton(R.string.confirm, null);
		ibuilder.create().show();
	}
}
