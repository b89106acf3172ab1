package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's line description (route overlays draw with it): points, colour, width. */
public class PolylineOptions extends OverlayOptions {

	List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xFF3A7BD5;
	int width = 5;

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay newOverlay(BaiduMap map) {
		if (points.size() < 2) {
			throw new IllegalArgumentException("points count can not less than 2");
		}
		return super.newOverlay(map);
	}
}
