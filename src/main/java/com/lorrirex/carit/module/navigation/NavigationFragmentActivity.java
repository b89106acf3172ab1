/*
 * Plans and draws a driving route from the device's current position to a destination on a map.
 * LocationInfo.laucherLocClient feeds fixes to a listener that keeps the latest point and city and
 * centres the map once, on the first fix. The search button, or a choice in the policy popup,
 * calls searchRoute, which needs both a destination and a fix; routeListener then draws the first
 * route line returned. Subclasses pass their own layout and texts through the protected
 * constructor and override getDestination and keepFix. MapView lifecycle calls are forwarded, and
 * onDestroy nulls mMapView so later location callbacks return early.
 */
package com.lorrirex.carit.module.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.module.searchcar.DrivingRouteOverlay;
import com.lorrirex.carit.utils.ToastUtil;

/**
 * 导航：从当前位置到输入的目的地规划驾车线路，线路偏好在 RouteGuidePopupWindow 中选择。
 * PartingLeadFragmentActivity 以自己的布局、标题和固定的目的地使用同一地图、定位与线路搜索。
 */
public class NavigationFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	/** In the order of RouteGuidePopupWindow's list; null (推荐) leaves the search's default. */
	private static final DrivingRoutePlanOption.DrivingPolicy[] POLICIES = { null,
			DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST,
			DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST,
			DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST,
			DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM };
	/**
	 * Must stay in step with POLICIES and the popup's row order, because one row position indexes
	 * both arrays; for example, row 2 shows 最少收费 and sends ECAR_FEE_FIRST.
	 */
	private static final String[] POLICY_NAMES = { "推荐", "最短时间", "最少收费", "最短距离", "躲避拥堵" };

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private EditText etDestination;
	private TextView tvPolicy;
	private LocationClient mLocationClient;
	private RoutePlanSearch mSearch;
	private RouteGuidePopupWindow popupWindow;
	private LatLng myPoint;
	private String city;
	/**
	 * Starts at 0, so until a row is picked the search sets no policy.
	 */
	private int policyIndex;
	private final int layoutId;
	/**
	 * Set once by the constructor; notFound is the toast shown when a search yields no route.
	 */
	private final String title, notFound;

	public NavigationFragmentActivity() {
		this(R.layout.activity_navigation, "导航", "未找到线路");
	}

	/** A layout holding mv_navigation and bt_navigation_search; the destination and policy views are optional. */
	protected NavigationFragmentActivity(int layoutId, String title, String notFound) {
		this.layoutId = layoutId;
		this.title = title;
		this.notFound = notFound;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView because the layout inflates the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(layoutId);
		((TextView) findViewById(R.id.tv_top_bar_title)).setText(title);
		etDestination = (EditText) findViewById(R.id.et_navigation_destination);
		// These lookups give null when the layout lacks the view; the parking subclass overrides
		// getDestination, so it never reads etDestination.
		tvPolicy = (TextView) findViewById(R.id.tv_navigation_policy);
		mMapView = (MapView) findViewById(R.id.mv_navigation);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		findViewById(R.id.bt_top_bar_back).setOnClickListener(this);
		if (tvPolicy != null) {
			tvPolicy.setOnClickListener(this);
		}
		findViewById(R.id.bt_navigation_search).setOnClickListener(this);

		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(routeListener);
		mLocationClient = new LocationClient(getApplicationContext());
		LocationInfo.laucherLocClient(this, mLocationClient, LocationInfo.DEFAULT_LOCATION_TIME,
				new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						// mMapView is null once onDestroy has run, so a fix that arrives after the
						// screen is gone is dropped.
						if (location == null || mMapView == null) {
							return;
						}
						keepFix(location);
						// A fix without a city keeps the previous one; city stays null until some
						// fix carries a city.
						if (location.getCity() != null) {
							city = location.getCity();
						}
						// True only for the very first fix, so the camera jumps to the user once,
						// and later fixes only move the location marker.
						boolean first = myPoint == null;
						myPoint = new LatLng(location.getLatitude(), location.getLongitude());
						mBaiduMap.setMyLocationData(new MyLocationData.Builder()
								.latitude(location.getLatitude())
								.longitude(location.getLongitude()).build());
						if (first) {
							mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myPoint));
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_top_bar_back:
			finish();
			break;
		case R.id.tv_navigation_policy:
			// A new popup is built on each tap; the row listener dismisses it through the
			// popupWindow field.
			popupWindow = new RouteGuidePopupWindow(this, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row position indexes both POLICIES and POLICY_NAMES, and the route is
					// searched again at once with the new policy.
					policyIndex = position;
					tvPolicy.setText(POLICY_NAMES[position]);
					popupWindow.dismiss();
					searchRoute();
				}
			});
			popupWindow.showAsDropDown(tvPolicy);
			break;
		case R.id.bt_navigation_search:
			searchRoute();
			break;
		default:
			break;
		}
	}

	/** Keeps the fix as the app's last known position. */
	protected void keepFix(BDLocation location) {
		LocationInfo.latitude = location.getLatitude();
		LocationInfo.longitude = location.getLongitude();
	}

	protected String getDestination() {
		// Trimmed, so a destination of only spaces counts as empty in searchRoute.
		return etDestination.getText().toString().trim();
	}

	/** Plans a driving route from the last fix to the destination, in the fix's city. */
	private void searchRoute() {
		String destination = getDestination();
		// The destination is checked before the fix, so with both missing the user is asked for a
		// destination first.
		if (destination.length() == 0) {
			ToastUtil.getInstance(this).showToast("请输入目的地");
			return;
		}
		if (myPoint == null) {
			ToastUtil.getInstance(this).showToast("正在定位，请稍候");
			return;
		}
		// The start is the exact fix; the end is looked up by place name within the fix's city.
		DrivingRoutePlanOption option = new DrivingRoutePlanOption()
				.from(PlanNode.withLocation(myPoint))
				.to(PlanNode.withCityNameAndPlaceName(city, destination));
		// A null entry (推荐) skips policy(), leaving the search's own default.
		if (POLICIES[policyIndex] != null) {
			option.policy(POLICIES[policyIndex]);
		}
		mSearch.drivingSearch(option);
	}

	private OnGetRoutePlanResultListener routeListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// A null result, any error code, or an empty list of lines all lead to the notFound
			// toast, and the map is left as it was.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
					|| result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
				ToastUtil.getInstance(NavigationFragmentActivity.this).showToast(notFound);
				return;
			}
			// clear() removes the previous route and any other overlays before the first route
			// line is drawn.
			mBaiduMap.clear();
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
		}

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult result) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before super.onPause, mirroring onResume, which resumes it after
		// super.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates and the search are released before the MapView is destroyed and nulled.
		mLocationClient.stop();
		mSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}
