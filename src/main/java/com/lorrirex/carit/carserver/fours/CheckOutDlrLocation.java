/*
 * Shows one dealer's position on a Baidu map. onCreate reads a serialized HashMap extra and builds
 * a LatLng from its LATITUDE and LONGITUDE values. It then animates the map to zoom level 11 at
 * that point and adds a marker there. The back button finishes the activity, and the map view
 * receives the activity's resume, pause and destroy callbacks.
 */
package com.lorrirex.carit.carserver.fours;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;

import java.util.HashMap;

public class CheckOutDlrLocation extends DfnSherlockActivity implements
		View.OnClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ImageButton ibtBack;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlrbaidumap_activity);
		initViews();

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.dlr_bmapView);
		// findViewById only finds the map view after setContentView has inflated the layout.
		mBaiduMap = mMapView.getMap();
		// 普通地图
		mBaiduMap.setMapType(1);
		HashMap<String, Object> dlrinfo = new HashMap<String, Object>();
		// The caller must put a map containing LATITUDE and LONGITUDE under this key. The values
		// are read through toString and parsed as doubles, e.g. "30.5" becomes 30.5.
		if (getIntent().getExtras()
				.getSerializable("intentextra_nametag") != null) {
			dlrinfo = (HashMap<String, Object>) getIntent().getExtras()
					.getSerializable("intentextra_nametag");
		}
		// 定义地图状态(经纬度)
		LatLng point = new LatLng(Double.parseDouble(dlrinfo
				.get("LATITUDE").toString()), Double.parseDouble(dlrinfo
				.get("LONGITUDE").toString()));
		// Both coordinates are logged at error level.
		Log.e("LATITUDE", dlrinfo.get("LATITUDE").toString());
		Log.e("LONGITUDE", dlrinfo.get("LONGITUDE").toString());
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		// 地图初始化
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLngZoom(point, 11);
		mBaiduMap.animateMapStatus(mapStatusUpdate);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);

	}

	/**
	 * Called from onCreate before the map is looked up. It sets the title and makes this activity
	 * the back button's click listener.
	 */
	@Override
	protected void initViews() {
		ibtBack = (ImageButton) this.findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) this.findViewById(R.id.tv_top_bar_title);
		tvTitle.setText(R.string.showinmap);
		ibtBack.setOnClickListener(this);
	}

	/**
	 * Left empty; the only listener is attached in initViews.
	 */
	@Override
	protected void initEvents() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// The field is cleared after the map view has released its resources.
		mMapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	/**
	 * The back button is the only view given this listener, so any click closes the activity.
	 */
	@Override
	public void onClick(View v) {
		finish();

	}

}
