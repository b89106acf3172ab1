package com.lorrirex.carit.module.searchcar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route on the map as one line through the way points of all its steps.
 */
public class WalkingRouteOverlay {
	private BaiduMap mBaiduMap;
	private WalkingRouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		this.mBaiduMap = baiduMap;
	}

	public void setData(WalkingRouteLine line) {
		this.mRouteLine = line;
	}

	public void addToMap() {
		if (mBaiduMap == null || mRouteLine == null) {
			return;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		mBaiduMap.addOverlay(new PolylineOptions().points(points)
				.color(0xFF3A7BD5).width(8));
	}
}
