package com.lorrirex.carit.module.partinglead;

import android.os.Bundle;
import android.view.View;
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
import com.lorrirex.carit.module.navigation.LocationInfo;
import com.lorrirex.carit.module.searchcar.DrivingRouteOverlay;
import com.lorrirex.carit.utils.ToastUtil;

/**
 * 泊车指引：从当前位置规划到附近停车场的驾车线路。
 */
public class PartingLeadFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private RoutePlanSearch mSearch;
	private LatLng myPoint;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_parting_lead);
		((TextView) findViewById(R.id.tv_top_bar_title)).setText("泊车指引");
		findViewById(R.id.bt_top_bar_back).setOnClickListener(this);
		findViewById(R.id.bt_parting_search).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.mv_parting);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);

		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(routeListener);
		mLocationClient = new LocationClient(getApplicationContext());
		LocationInfo.laucherLocClient(this, mLocationClient, LocationInfo.DEFAULT_LOCATION_TIME,
				new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						if (location == null || mMapView == null) {
							return;
						}
						if (location.getCity() != null) {
							city = location.getCity();
						}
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
		case R.id.bt_parting_search:
			if (myPoint == null) {
				ToastUtil.getInstance(this).showToast("正在定位，请稍候");
				return;
			}
			mSearch.drivingSearch(new DrivingRoutePlanOption()
					.from(PlanNode.withLocation(myPoint))
					.to(PlanNode.withCityNameAndPlaceName(city, "停车场")));
			break;
		default:
			break;
		}
	}

	private OnGetRoutePlanResultListener routeListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
					|| result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
				ToastUtil.getInstance(PartingLeadFragmentActivity.this).showToast("附近未找到停车场");
				return;
			}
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
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}
