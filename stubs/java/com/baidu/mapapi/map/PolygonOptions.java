package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's polygon description: corners in order and a fill colour. */
public class PolygonOptions extends OverlayOptions {

	List<LatLng> points = new ArrayList<LatLng>();
	int fillColor;

	public PolygonOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolygonOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	@Override
	Overlay newOverlay(BaiduMap map) {
		if (points.size() < 3) {
			throw new IllegalArgumentException("points count can not less than three");
		}
		return super.newOverlay(map);
	}
}
