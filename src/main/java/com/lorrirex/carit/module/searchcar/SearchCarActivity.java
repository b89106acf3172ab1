/*
 * Shows the user's position and the parked car's position on a map, and lets the user record a
 * parking note, a parking area and two photos. Each onResume starts an asynchronous car-data
 * refresh, binds the shared map fragment's map and starts location updates, then reloads the saved
 * photos into the popup. Each location fix redraws the map from scratch. It reads the car
 * coordinates cached on CarItApplication, converts them, adds a marker, starts reverse geocoding,
 * shows the distance and requests a walking or driving route that routelistener draws. The note,
 * area index and photo file names are kept in SharePreferenceUtils. A non-blank note counts as a
 * saved location, which decides whether Back closes the screen or asks to clear the record.
 */
package com.lorrirex.carit.module.searchcar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMyLocationClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.carserver.dialog.CustomDialog;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.constant.C;
import com.lorrirex.carit.module.DCMInfoBean;
import com.lorrirex.carit.module.activity.AccessToNet;
import com.lorrirex.carit.module.activity.AccessToNet.ResultDataListener;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.InnerFileControler;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Activity that handles every view click itself through onClick, dispatching on the view id.
 */
@SuppressLint("CommitPrefEdits")
public class SearchCarActivity extends BaseFragmentActivity implements OnClickListener {

	private static final int distanceRange = -1;
	/**
	 * Directory that photos are written to; onActivityResult builds the same path by hand, so the
	 * two must stay equal for initEnvPic to find the files it joins onto this prefix.
	 */
	private static String mPath = Environment.getExternalStorageDirectory() + "/carItImage/";

	/**
	 * Floored distance in metres between the user and the car from the latest fix; static, so it
	 * is shared by all instances, and onDestroy resets it to 0.
	 */
	private static double distance = 0;
	private ImageView refreashIv;
	private ImageButton btBack;
	private LinearLayout llCarSearchLocation;
	private RelativeLayout rlSearchSarShow;
	private RelativeLayout rlSearchSarShowMap;
	private TextView tvTitle;
	private Button btCarSearchLocation;
	private ImageView ivCarEnv;
	private ImageView img_huanjing1;
	private ImageView img_huanjing2;
	/**
	 * Id of the last clicked view, overwritten by both onClick and itemsOnClick; onActivityResult
	 * uses it to pick the preference key and the ImageView for a new photo.
	 */
	private int img_huanjing12;
	private TextView tv_find_loving_car_distance, tv_find_loving_car;
	private RelativeLayout search_car_main;
	private Spinner sp_tingche_area;
	private EditText et_beizhu;
	/**
	 * Filled by initEnvPic from the saved file names; itemsOnClick opens the photo viewer only
	 * when the matching name is non-blank.
	 */
	String path1 = "";
	String path2 = "";
	String name1 = "";
	String name2 = "";
	/**
	 * Spinner entries; the chosen index is stored as a string under "tingchequyu". Index 0 is the
	 * prompt and is never saved by the record button, so a stored "2" shows sp_list[2].
	 */
	private static final String[] sp_list = { "请选择停车区域", "地下二层", "地下一层", "地面",
			"地面一层", "地面二层", "其他" };
	private ArrayAdapter<String> adapter;
	// 拍照的变量
	private SearchCarPopupWindow menuWindow;
	private ImageView img1;
	private ImageView img2;
	private TextView et_pop_beizhu;

	/**
	 * Created lazily in initMapViewDingWei and reused on later resumes; stopped in onDestroy.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	BitmapDescriptor mCurrentMarker = null;
	BaiduMap mBaiduMap;
	private MapView mMapView;
	private String markerName = "车的位置";

	/**
	 * Only the first fix moves the camera to zoom 19, so later fixes leave a user's panning alone.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Latitude and longitude of the latest fix, written by MyLocationListener.
	 */
	private double myDestinationX = 0;
	private double myDestinationY = 0;

	/**
	 * User's latest position; holds a fixed start coordinate until the first fix. createInfoWindow
	 * compares a clicked point with it to detect the own-location dot.
	 */
	LatLng point = new LatLng(39.963175, 116.400244);
	/**
	 * Address string of the latest fix, shown when the info window opens on the user's own
	 * position.
	 */
	private String wodeweizhi = "我的位置";
	/**
	 * Car position after conversion into the map's coordinate system; used for the marker, reverse
	 * geocode, distance and route end.
	 */
	private LatLng carPoint;

	/**
	 * Created once in initMapViewDingWei; its reverse-geocode answer arrives asynchronously
	 * through geolistener and updates markerName, so the marker label can lag one request behind.
	 */
	private GeoCoder mReverSearch;
	RoutePlanSearch mSearch;// 路线规划

	SupportMapFragment map;
	/**
	 * True while the record form (llCarSearchLocation) replaces the map panels; Back then returns
	 * to the map instead of finishing.
	 */
	private boolean SECOND_FRAGMENT = false;
	private DCMInfoBean dcmInfoBean;// 车联网数据

	/**
	 * Forward geocode results are checked but change nothing; only the reverse result below has an
	 * effect.
	 */
	OnGetGeoCoderResultListener geolistener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// 地址转经纬度返回结果函数
			if (result != null) {
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				}
			}
		}

		// A null or failed result keeps the default label. A successful result replaces markerName
		// with its address.
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// 经纬度转地址返回结果函数
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				markerName = "车的位置";
			} else {
				markerName = result.getAddress();
			}
		}

	};
	/**
	 * Only the walking and driving callbacks draw anything; each adds the first returned route
	 * line as an overlay, which the next location fix removes with mBaiduMap.clear().
	 */
	OnGetRoutePlanResultListener routelistener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			// 步行线路查询
			if (result != null) {
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				}
			}

			// Because the second test requires NO_ERROR, the route is drawn only for a successful
			// result.
			if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Overlay construction or the step logging can throw; the exception is caught and
				// logged so the SDK callback does not crash the activity.
				try {
					WalkingRouteOverlay overlay = new WalkingRouteOverlay(
							mBaiduMap);
					overlay.setData(result.getRouteLines().get(0));
					overlay.addToMap();
					// Logs the number of steps in the first route and the number of points in its
					// first step.
					Log.e("获取规划路线中的路段个数", result.getRouteLines().get(0)
							.getAllStep().size() + "");
					Log.e("获取路段数组中的点个数", result.getRouteLines().get(0)
							.getAllStep().get(0).getWayPoints().size() + "");
				} catch (Exception e) {
					Log.e("路径规划监听",
							"java.lang.IllegalArgumentException: points count can not less than 2 or more");
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			// 公交路线查询

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// 驾车线路查询
			if (result != null) {
				List<DrivingRouteLine> list = result.getRouteLines();
				// A null or empty route list leaves the map without a route.
				if (list == null || list.size() <= 0 || list == null) {

				} else {
					DrivingRouteOverlay overlay = new DrivingRouteOverlay(
							mBaiduMap);
					overlay.setData(list.get(0));
					overlay.addToMap();
				}
			}

		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult result) {
			// 骑行的线路
		}

	};

	/**
	 * Tapping the own-location dot opens an info window at point; createInfoWindow then swaps the
	 * text for wodeweizhi, because kPoint equals point.
	 */
	OnMyLocationClickListener loclistener = new OnMyLocationClickListener() {

		@Override
		public boolean onMyLocationClick() {
			// 我的位置标识点击
			createInfoWindow(point, "我的位置");
			return false;
		}

	};

	/**
	 * A POI tap opens an info window with the POI name; a plain map tap hides whatever info window
	 * is open.
	 */
	OnMapClickListener mapclicklistener = new OnMapClickListener() {

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			// 当前地图点击的POI事件回调接口
			LatLng curpoi = new LatLng(poi.getPosition().latitude,
					poi.getPosition().longitude);
			createInfoWindow(curpoi, poi.getName());
			return false;
		}

		@Override
		public void onMapClick(LatLng kPoint) {
			// 当前地图点击事件回调接口
			mBaiduMap.hideInfoWindow();
		}

	};

	/**
	 * Shows markerName, which is the car's reverse-geocoded address once that answer has arrived,
	 * or the default label otherwise.
	 */
	OnMarkerClickListener markerlisttener = new OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Marker标识点击
			LatLng curpoi = new LatLng(marker.getPosition().latitude, marker
					.getPosition().longitude);
			createInfoWindow(curpoi, markerName);

			return false;
		}

	};

	/**
	 * Map objects are not read here. mMapView and mBaiduMap are taken from the fragment later, in
	 * onResume through initMapViewDingWei.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("tag", "oncreate");
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());

		// SDKInitializer runs first because the Baidu map components must not be used before the
		// SDK has the application context.
		setContentView(R.layout.activity_searc_car);

		// Order matters: initView finds the views that initAction, initPopWindow and initspinner
		// use, and initPopWindow creates menuWindow, which initEnvPic needs in onResume.
		initView();
		initAction();

		initPopWindow();
		initspinner();
		// The map fragment comes from the application singleton and is added into
		// frame_searchcar_map under the tag "map_fragment".
		map = CarItApplication.getInstance().getMapFragment();
		FragmentManager fManager = this
				.getSupportFragmentManager();
		fManager.beginTransaction()
				.add(R.id.frame_searchcar_map, map, "map_fragment").commit();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	}

	/**
	 * 初始化试图
	 */
	private void initView() {
		refreashIv = (ImageView) findViewById(R.id.top_bar_refreash2);
		btBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		llCarSearchLocation = (LinearLayout) findViewById(R.id.ll_car_search_location);
		btCarSearchLocation = (Button) findViewById(R.id.bt_car_search_location);
		rlSearchSarShow = (RelativeLayout) findViewById(R.id.rl_search_car_show);
		rlSearchSarShowMap = (RelativeLayout) findViewById(R.id.rl_search_show_map);
		ivCarEnv = (ImageView) findViewById(R.id.iv_find_loving_car);
		img_huanjing1 = (ImageView) findViewById(R.id.img_huangjing1);
		img_huanjing2 = (ImageView) findViewById(R.id.img_huanjing2);
		tv_find_loving_car_distance = (TextView) findViewById(R.id.tv_find_loving_car_distance);
		tv_find_loving_car = (TextView) findViewById(R.id.tv_find_loving_car);
		search_car_main = (RelativeLayout) findViewById(R.id.search_car_main);
		sp_tingche_area = (Spinner) findViewById(R.id.sp_tingche_area);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);

		// Starting state: map panels visible, record form hidden.
		rlSearchSarShow.setVisibility(View.VISIBLE);
		rlSearchSarShowMap.setVisibility(View.VISIBLE);
		llCarSearchLocation.setVisibility(View.GONE);
		refreashIv.setVisibility(View.VISIBLE);
	}

	private void initAction() {
		tvTitle.setText("车辆位置");
		btBack.setOnClickListener(this);
		btCarSearchLocation.setOnClickListener(this);
		img_huanjing1.setOnClickListener(this);
		img_huanjing2.setOnClickListener(this);
		ivCarEnv.setOnClickListener(this);
		refreashIv.setOnClickListener(this);

	}

	/**
	 * 初始化图片路径
	 */
	private void initEnvPic() {

		// The two keys are spelled differently ("img_huangjing1" and "img_huanjing2");
		// onActivityResult and the clear listener use the same spellings, and all three places
		// must match.
		name1 = SharePreferenceUtils.getInstance(this).getString(
				"img_huangjing1", "");
		name2 = SharePreferenceUtils.getInstance(this).getString(
				"img_huanjing2", "");
		path1 = mPath + name1; // 图片路径
		path2 = mPath + name2; // 图片路径
		File mfile1 = new File(path1); // 文件路径
		File mfile2 = new File(path2); // 文件路径
		if (mfile1.exists()) { // 判断路径是否存在
			// Decodes the saved file at full size into the popup's image views.
			Bitmap bitmap = BitmapFactory.decodeFile(path1);// 根据文件路径将图片加载进内存
			((ImageView) menuWindow.getContentView().findViewById(
					R.id.img1)).setImageBitmap(bitmap);
		}

		if (mfile2.exists()) { // 判断路径是否存在
			Bitmap bitmap = BitmapFactory.decodeFile(path2);// 根据文件路径将图片加载进内存
			((ImageView) menuWindow.getContentView().findViewById(
					R.id.img2)).setImageBitmap(bitmap);
		}
	}

	/**
	 * 初始化PopWindow
	 */
	private void initPopWindow() {
		// The popup is built with itemsOnClick, so tapping its img1 or img2 opens the photo
		// viewer.
		menuWindow = new SearchCarPopupWindow(SearchCarActivity.this,
				itemsOnClick);

		// A saved area is shown only when it is non-blank and not "0"; the stored string is parsed
		// as an index into sp_list.
		if (!StringUtils.isBlank(SharePreferenceUtils.getInstance(this)
				.getString("tingchequyu", ""))) {
			if (!"0".equals(SharePreferenceUtils.getInstance(this).getString(
					"tingchequyu", ""))) {
				// 有保存记录才显示
				tv_find_loving_car.setText("停车区域:"
						+ sp_list[Integer.parseInt(SharePreferenceUtils
								.getInstance(this).getString("tingchequyu", ""))]);
			}
		}
		et_pop_beizhu = ((TextView) menuWindow.getContentView().findViewById(
				R.id.et_pop_beizhu));
		// Lets a long note scroll inside the popup's text view.
		et_pop_beizhu.setMovementMethod(new ScrollingMovementMethod());
		et_pop_beizhu.setText(SharePreferenceUtils.getInstance(this).getString(
				"et_beizhu", ""));
		img1 = (ImageView) menuWindow.getContentView().findViewById(R.id.img1);
		img2 = (ImageView) menuWindow.getContentView().findViewById(R.id.img2);
		menuWindow.setOutsideTouchable(true);
	}

	/**
	 * 这个adapter控制spinner中的显示
	 */

	private void initspinner() {

		// Adapter over the fixed sp_list array, using the platform's stock spinner layouts.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sp_list);

		// 设置Spinner的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_tingche_area.setAdapter(adapter);

		// The blank check keeps parseInt away from the empty value that the clear dialog writes.
		if (!StringUtils.isBlank(SharePreferenceUtils.getInstance(this)
				.getString("tingchequyu", ""))) {
			int i =Integer.parseInt(SharePreferenceUtils.getInstance(this).getString(
					"tingchequyu", ""));
			
			// Restores the previously saved area as the spinner selection.
			sp_tingche_area.setSelection(i);// 根据保存的 索引，来显示 选择的区域
		}
	}

	/**
	 * 定位我的车辆位置
	 */
	private void initMapViewDingWei() {

		// Runs on every resume, so options and listeners are re-applied to whatever map the
		// fragment holds at that moment.
		mMapView = map.getMapView();// 加载地图
		mBaiduMap = map.getBaiduMap();// 加载百度一体对象

		// Created only once, so repeated resumes reuse one GeoCoder; onDestroy destroys it.
		if (mReverSearch == null) {
			mReverSearch = GeoCoder.newInstance();// 初始化坐标搜索
			mReverSearch.setOnGetGeoCodeResultListener(geolistener);// 设置坐标搜索事件
		}
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setOnMyLocationClickListener(loclistener);
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		if (mLocationClient == null)
			mLocationClient = new LocationClient(getApplicationContext());

		mBaiduMap.setOnMapClickListener(mapclicklistener);// 地图的监听
		mBaiduMap.setOnMyLocationClickListener(loclistener);// 我的位置的监听
		mBaiduMap.setOnMarkerClickListener(markerlisttener);// marker点的点击事件

		// Unregistering first keeps repeated resumes from attaching myListener to the same client
		// more than once.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// Fixes come in bd09ll, the map's own coordinate type, so the user's position needs no
		// conversion, unlike the car's position.
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// One fix every 30 seconds; each one clears and redraws the whole map.
		option.setScanSpan(30000);// 设置发起定位请求的间隔时间为30000ms

		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);// 使用设置
		mLocationClient.start();
		// Asks for an immediate fix rather than waiting for the first 30-second interval.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}

		// Route searcher is created once and reused; onDestroy destroys it.
		if (mSearch == null) {
			mSearch = RoutePlanSearch.newInstance();
			mSearch.setOnGetRoutePlanResultListener(routelistener);
		}
	}

	LocationManager locationManager;

	/**
	 * 刷新车联网数据
	 */
	private void refreashDCMData() {
		// 旋转图片
		UIHelper.ToastMessage(getApplicationContext(), R.string.getting_info);
		// Three full turns (0 to 1080 degrees) over 3000 ms, repeated without end with linear
		// timing, which gives one turn per second. It runs until clearAnimation is called in the
		// callback or in the no-number branch.
		RotateAnimation animation = new RotateAnimation(0,
				1080, Animation.RELATIVE_TO_SELF, (float) 0.5,
				Animation.RELATIVE_TO_SELF, (float) 0.5);
		animation.setDuration(3000); // 设置动画持续时间
		animation.setRepeatCount(Animation.INFINITE); //设置重复次数
		animation.setRepeatMode(Animation.RESTART);
		LinearInterpolator linAnimation = new LinearInterpolator();
		animation.setInterpolator(linAnimation);
		refreashIv.startAnimation(animation);
		// Without a saved device number no request is sent; the user is only asked to bind one.
		final String dcmNo = SharePreferenceUtils.getInstance(this).getString(
				"dcmNo");
		if (!StringUtils.isBlank(dcmNo)) {
			Bundle bundle = new Bundle();
			bundle.putString("dcmNo", dcmNo);
			// The answer arrives asynchronously; null means the request failed. The animation is
			// stopped in both cases.
			AccessToNet.accessToNet(getApplicationContext(), SocketEntry.DCM_QUERY, bundle,
					new ResultDataListener() {
						@Override
						public void getResultData(String resultData) {
							if (null != resultData) {
								paserAndSetDcmData(resultData);
							} else {
								// 刷新失败
								UIHelper.ToastMessage(getApplicationContext(),
										R.string.get_no_info);
							}
							// 停止旋转图片
							refreashIv.clearAnimation();
						}
					});
		} else {
			// 停止旋转图片
			refreashIv.clearAnimation();
			UIHelper.ToastMessage(getApplicationContext(), R.string.bind_dcm);
		}
	}

	/**
	 * 解析车联网数据
	 * 
	 * @param dcmData
	 *            车联网数据Json
	 */
	private void paserAndSetDcmData(String dcmData) {
		// Only errCode "0" is accepted. The bean is then stored on CarItApplication, where
		// MyLocationListener reads the car position, so the car marker appears at the next
		// location fix after this response rather than immediately.
		Gson gson = new Gson();
		try {
			// 将数据转换成实体类
			dcmInfoBean = gson.fromJson(dcmData, DCMInfoBean.class);
			if (null != dcmInfoBean) {
				// 请求状态码
				String errCOode = dcmInfoBean.getErrCode();
				if (errCOode != null) {
					if("0".equals(errCOode)){
						CarItApplication.getInstance().setDcmInfo(
								dcmInfoBean);
						if (dcmInfoBean.getLat() != null
								&& dcmInfoBean.getLng() != null) {
							// 判断当纬度与经度都为0.0时，提示无坐标信息
							if (0.0 == Double.parseDouble(dcmInfoBean.getLat())
									&& 0.0 == Double.parseDouble(dcmInfoBean
											.getLng())) {
								UIHelper.ToastMessage(this,
										R.string.no_car_location);
							} else {
								UIHelper.ToastMessage(this, "最后上报时间："
										+ dcmInfoBean.getUploadTime());
							}

						} else {
							UIHelper.ToastMessage(this, R.string.no_car_location);
						}

						// 缓存数据
						InnerFileControler controler = new InnerFileControler(
								getApplicationContext());
						if (!controler.writeToFile(dcmData,
								CarItApplication.dcmInfoFileName)) {
							// 缓存失败
							UIHelper.ToastMessage(getApplicationContext(),
									R.string.no_inner_cachespace);
						}
						
					}else{
						// 失败
						UIHelper.ToastMessage(getApplicationContext(),
								R.string.no_car_location);
					}
				} else {
					// 失败
					UIHelper.ToastMessage(getApplicationContext(),
							R.string.no_car_location);
				}

			} else {
				// 获取数据为空
				UIHelper.ToastMessage(getApplicationContext(),
						R.string.no_car_location);
			}
		} catch (Exception e) {
			// 解析异常，提示请求失败
			UIHelper.ToastMessage(getApplicationContext(),
					R.string.no_car_location);
			e.printStackTrace();
		}
	}

	/**
	 * Handles each location fix: it updates the own-location dot and point, and redraws the car
	 * marker, distance and route.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			Log.e("执行定位监听回调", "onReceiveLocation");
			// mMapView stays null until initMapViewDingWei runs, so fixes arriving before that are
			// dropped.
			if (location == null || mMapView == null)
				return;
			try {
				// The heading is fixed at 100 rather than taken from the fix.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);

				myDestinationX = location.getLatitude();
				myDestinationY = location.getLongitude();

				point = new LatLng(location.getLatitude(), location
						.getLongitude());
				wodeweizhi = location.getAddrStr();
				// Removes every overlay (the old car marker and route) before this fix redraws
				// them.
				mBaiduMap.clear();

				if (isFirstLoc) {
					isFirstLoc = false;
					if (point != null) {
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLngZoom(point, 19);

						if (mBaiduMap != null && u != null) {
							mBaiduMap.animateMapStatus(u);

						}
					}
				}

				// A blank lat or lng leaves that coordinate at 0.
				dcmInfoBean = CarItApplication.getInstance().getDcmInfo();
				double xCar = 0 , yCar = 0;
				if (dcmInfoBean != null
						&& !StringUtils.isBlank(dcmInfoBean.getLat())) {
					xCar = Double.parseDouble(dcmInfoBean.getLat());

				}
				if (dcmInfoBean != null
						&& !StringUtils.isBlank(dcmInfoBean.getLng())) {
					yCar = Double.parseDouble(dcmInfoBean.getLng());
				}
				// The car is drawn when either coordinate is non-zero; (0, 0) is treated as no car
				// position.
				if (0 != xCar || 0 != yCar) {
					// The car coordinates are treated as GPS and converted into the map's
					// coordinate system before use.
					CoordinateConverter converter = new CoordinateConverter();
					converter.from(CoordType.GPS);// 转换坐标类型
					converter.coord(new LatLng(xCar, yCar));
					carPoint = converter.convert();

					insertPoint(carPoint, R.drawable.icon_geo2);

					// Asynchronous; geolistener later sets markerName from this lookup.
					mReverSearch
							.reverseGeoCode(new ReverseGeoCodeOption()
									.location(new LatLng(carPoint.latitude,
											carPoint.longitude)));

					// Worked example: a raw distance of 1234.7 m floors to 1234, giving 1.234,
					// which "#.#" formats as "1.2KM". A raw 856.9 m floors to 856 and shows
					// "856M".
					distance = Math.floor(DistanceUtil.getDistance(point,
							carPoint));
					String desc = "";

					if (distance >= 1000) {
						DecimalFormat df = new DecimalFormat("#.#");
						desc = df.format(Math.round(distance) / 1000.0) + "KM";
					} else {
						desc = Math.round(distance) + "M";

					}

					tv_find_loving_car_distance.setText(new StringBuilder()
							.append("距离：").append(desc).toString());

					PlanNode stNode = PlanNode.withLocation((point));
					PlanNode enNode = PlanNode.withLocation(carPoint);
					// Beyond 9999 m a driving route is requested; otherwise a walking route.
					// routelistener draws the result.
					if (distance > 9999) {
						mSearch.drivingSearch((new DrivingRoutePlanOption())
								.from(stNode).to(enNode));

					} else {
						mSearch.walkingSearch((new WalkingRoutePlanOption())
								.from(stNode).to(enNode));

					}

				}
			} catch (Exception e) {
				// Any failure in drawing is logged, so the listener keeps receiving later fixes.
				Log.e("执行定位监听回调", "draw car location failed", e);
			}
		}

	}

	/**
	 * Builds a popup view with an address line; the navigation line is always hidden. Text is
	 * replaced by wodeweizhi when kPoint exactly equals point, which holds when loclistener passes
	 * point itself.
	 */
	public void createInfoWindow(LatLng kPoint, String text) {

		View view = getLayoutInflater().inflate(R.layout.popw_parting_car, null);// 加载布局
		TextView tv_part_addr = (TextView) view
				.findViewById(R.id.tv_part_addr);
		TextView tv_part_nav = (TextView) view.findViewById(R.id.tv_part_nav);
		tv_part_nav.setVisibility(View.GONE);

		tv_part_addr.setText(text);

		if (point.latitude == kPoint.latitude
				&& point.longitude == kPoint.longitude) {
			// 当选中的是我的位置是不需要显示导航功能
			tv_part_nav.setVisibility(View.GONE);
			tv_part_addr.setText(wodeweizhi);

		}
		android.view.View.OnClickListener loc_listener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_part_nav:// 导航

					break;

				default:
					break;
				}
			}
		};

		tv_part_nav.setOnClickListener(loc_listener);

		// The window is placed at kPoint with a y offset of -67 and is shown only while some
		// network is connected; otherwise a toast asks the user to check the network.
		InfoWindow mInfoWindow = new InfoWindow(view, kPoint, -67);
		if (NetWorkCheck.isAnyNetworkConnected(getApplicationContext())) {

			mBaiduMap.showInfoWindow(mInfoWindow);
		} else {
			Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Stops location updates, destroys both searchers and resets the static distance so a new
	 * instance starts from 0.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("tag", "onDestroy");
		mLocationClient.unRegisterLocationListener(myListener);
		mBaiduMap.setMyLocationEnabled(false);
		if (mLocationClient != null)
			mLocationClient.stop();
		if (mReverSearch != null)
			mReverSearch.destroy();
		if (mSearch != null)
			mSearch.destroy();
		distance = 0;

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * The refresh request starts first, then the map and location setup, then the photos.
	 * initEnvPic is wrapped so a decoding failure cannot break resuming.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreashDCMData();
		initMapViewDingWei();
		Log.e("tag", "onResume");
		try {
			initEnvPic();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// 点击响应事件
		// 记录被点击的视图，拍照返回后据此保存图片
		img_huanjing12 = v.getId();

		switch (v.getId()) {
		// Same logic as onKeyDown for Back. Each tracked branch in this switch first passes a code
		// string to FTPCommonsNet.writeFile.
		case R.id.bt_top_bar_back:
			FTPCommonsNet.writeFile(mContext, "ac0501", null, null);
			// With no saved note, Back leaves the form or finishes. With a saved note, a dialog
			// asks whether to clear it; either button then finishes through listener.
			if (locationIsnotSaved()) {
				if (SECOND_FRAGMENT) {
					llCarSearchLocation.setVisibility(View.GONE);
					rlSearchSarShow.setVisibility(View.VISIBLE);
					rlSearchSarShowMap.setVisibility(View.VISIBLE);
					SECOND_FRAGMENT = false;
				} else {
					finish();
				}
			} else {
				CustomDialog.Builder ibuilder = new CustomDialog.Builder(this);
				ibuilder.setMessage("是否清除位置信息");
				ibuilder.setPositiveButton(R.string.confirm, listener);
				ibuilder.setNegativeButton(R.string.cancel, listener);
				ibuilder.create().show();
			}

			break;
		case R.id.top_bar_refreash2:
			FTPCommonsNet.writeFile(mContext, "ac0502", null, null);
			refreashDCMData();

			break;
		// A non-blank note is required. Saving it makes locationIsnotSaved return false from then
		// on; the area is stored only when a real area, not the prompt, is chosen.
		case R.id.bt_car_search_location:
			FTPCommonsNet.writeFile(mContext, "ac050301", null, null);
			if (!StringUtils.isBlank(et_beizhu.getText().toString())) {
				SharePreferenceUtils.getInstance(this).putString("et_beizhu",
						et_beizhu.getText().toString());
				et_pop_beizhu.setText(et_beizhu.getText().toString());

				if (sp_tingche_area.getSelectedItemPosition() != 0) {
					tv_find_loving_car.setText("停车区域:"
							+ sp_list[sp_tingche_area.getSelectedItemPosition()]);

					SharePreferenceUtils.getInstance(this).putString(
							"tingchequyu",
							sp_tingche_area.getSelectedItemPosition() + "");
				}

				CustomDialog.Builder ibuilder = new CustomDialog.Builder(this);
				ibuilder.setMessage("记录成功");
				ibuilder.setPositiveButton(R.string.confirm, sureListener);
				// The negative button has no text and uses the clearing listener; the positive
				// button goes to sureListener, which just finishes.
				ibuilder.setNegativeButton(null, listener);
				ibuilder.create().show();
			} else {
				UIHelper.ToastMessage(this, "您还没填写备注信息");

			}
			break;

		case R.id.img_huangjing1:
			takePicture();
			break;
		case R.id.img_huanjing2:
			takePicture();
			break;
		// Bottom bar: with no saved note it opens the record form; otherwise it shows the popup
		// with the saved details over the map.
		case R.id.iv_find_loving_car:// 点击最下面的停车区域那个条
			FTPCommonsNet.writeFile(mContext, "ac0503", null, null);
			if (locationIsnotSaved()) {
				SECOND_FRAGMENT = true;
				llCarSearchLocation.setVisibility(View.VISIBLE);
				rlSearchSarShow.setVisibility(View.GONE);
				rlSearchSarShowMap.setVisibility(View.GONE);
			} else {
				showpopwindow(0, 0);
				llCarSearchLocation.setVisibility(View.GONE);
				rlSearchSarShow.setVisibility(View.VISIBLE);
				rlSearchSarShowMap.setVisibility(View.VISIBLE);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示popwindow
	 */

	public void showpopwindow(double x, double y) {
		menuWindow.showAtLocation((View) findViewById(R.id.ll_car_search_location),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * 调用系统摄像头拍照
	 */
	private void takePicture() {
		// Request code 1. With no output URI given, the camera returns a thumbnail bitmap in the
		// "data" extra, which onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 1);
	}

	/**
	 * 处理拍照结束后的回调方法，图片以拍照时间命名
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked; nothing is saved or shown when the SD card is not mounted.
		if (resultCode == RESULT_OK) {
			boolean sdCardExist = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				android.text.format.DateFormat name_date = new android.text.format.DateFormat();
				// The file name is the capture time in "yyyyMMdd_hhmmss" format plus ".jpg", with
				// hh being a 12-hour clock.
				String name = name_date.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				C.name = name;
				// Saves the new name under the key that matches the clicked image; any other id
				// saves no name, but the file is still written.
				switch (img_huanjing12) {
				case R.id.img_huangjing1:// 存入文件名
					SharePreferenceUtils.getInstance(this).putString(
							"img_huangjing1", name);
					break;
				case R.id.img_huanjing2:
					SharePreferenceUtils.getInstance(this).putString(
							"img_huanjing2", name);
					break;
				default:
					break;
				}

				Toast.makeText(this, name, Toast.LENGTH_LONG).show();
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileOutputStream fos = null;
				File file = new File(Environment
						.getExternalStorageDirectory() + "/carItImage/");
				// Creates the photo directory if it is missing, before the file is opened.
				file.mkdirs();
				String fileName = Environment.getExternalStorageDirectory()
						+ "/carItImage/" + name;// 照片保存路径
				try {
					fos = new FileOutputStream(fileName);
					// JPEG at quality 100; the finally block flushes and closes the stream even
					// when compress fails.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// Shows the bitmap in the main-screen ImageView that was clicked; the popup copies
				// are refreshed from the file on the next initEnvPic.
				if (name != null) {
					((ImageView) findViewById(img_huanjing12))// 根据Id 来显示图片
							.setImageBitmap(bm);

				}
			} else {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
			}
		}

	}

	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			img_huanjing12 = v.getId();
			switch (v.getId()) {
			case R.id.img1:
				Log.e("图片路径是", path1);
				if (!StringUtils.isBlank(name1)) {
					ActivityManage
							.starViewPhotoActivitySD(SearchCarActivity.this,
									new String[] { "file:///" + path1 });
				}
				break;

			case R.id.img2:
				Log.e("图片路径是", path2);
				if (!StringUtils.isBlank(name2)) {
					ActivityManage
							.starViewPhotoActivitySD(SearchCarActivity.this,
									new String[] { "file:///" + path2 });
				}
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Positive clears the note, area and both photo names, so locationIsnotSaved returns true
	 * afterwards, then finishes. Negative finishes and keeps the data.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				SharePreferenceUtils.getInstance(SearchCarActivity.this)
						.putString("et_beizhu", "");
				SharePreferenceUtils.getInstance(SearchCarActivity.this)
						.putString("tingchequyu", "");
				SharePreferenceUtils.getInstance(SearchCarActivity.this)
						.putString("img_huangjing1", "");
				SharePreferenceUtils.getInstance(SearchCarActivity.this)
						.putString("img_huanjing2", "");
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				finish();
				break;
			default:
				break;
			}
		}
	};

	DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			finish();
		}
	};

	/**
	 * Back follows the same rules as the top-bar back button; every key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (locationIsnotSaved()) {
				if (SECOND_FRAGMENT) {
					llCarSearchLocation.setVisibility(View.GONE);
					rlSearchSarShow.setVisibility(View.VISIBLE);
					rlSearchSarShowMap.setVisibility(View.VISIBLE);
					SECOND_FRAGMENT = false;
				} else {
					finish();
				}
			} else {
				CustomDialog.Builder ibuilder = new CustomDialog.Builder(this);
				ibuilder.setMessage("是否清除位置信息");
				ibuilder.setPositiveButton(R.string.confirm, listener);
				ibuilder.setNegativeButton(R.string.cancel, listener);
				ibuilder.create().show();
			}
		}
		return false;
	}

	/**
	 * 备注信息为空时视为未保存停车位置
	 */

	private boolean locationIsnotSaved() {
		// Returns true when the saved note is blank; a saved note such as "B2" gives false.
		boolean b;
		String s = SharePreferenceUtils.getInstance(this).getString(
				"et_beizhu", "");
		if (!StringUtils.isBlank(s)) {
			Log.e("klasdjfkjha", "false");
			b = false;

		} else {
			Log.e("klasdjfkjha", "true");
			b = true;
		}
		return b;
	}

	/**
	 * Positive opens the system location-source settings with request code 0; negative only
	 * dismisses the dialog.
	 */
	DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 0);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 添加标注
	 */
	public void insertPoint(LatLng mLatLng, int position) {
		// position is a drawable resource id used as the marker icon; the marker is added as
		// draggable.
		BitmapDescriptor mMarker = BitmapDescriptorFactory.fromResource(
				position);
		OverlayOptions mOption = new MarkerOptions().position(mLatLng)
				.icon(mMarker).draggable(true);

		mBaiduMap.addOverlay(mOption);
	}
}
