package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's factory of status changes. */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng point) {
		return new MapStatusUpdate(point, null);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng point, float zoom) {
		return new MapStatusUpdate(point, Math.max(3f, Math.min(21f, zoom)));
	}
}
