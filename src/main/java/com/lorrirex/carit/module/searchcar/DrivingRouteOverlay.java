package com.lorrirex.carit.module.searchcar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map as one line through the way points of all its steps.
 */
public class DrivingRouteOverlay {
	private BaiduMap mBaiduMap;
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.mBaiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine line) {
		this.mRouteLine = line;
	}

	public void addToMap() {
		if (mBaiduMap == null || mRouteLine == null) {
			return;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		mBaiduMap.addOverlay(new PolylineOptions().points(points)
				.color(0xFF43A047).width(8));
	}
}
