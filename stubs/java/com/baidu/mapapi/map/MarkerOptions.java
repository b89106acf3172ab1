package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's marker description. */
public class MarkerOptions extends OverlayOptions {

	LatLng position;
	BitmapDescriptor icon;
	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	@Override
	Overlay newOverlay(BaiduMap map) {
		if (position == null) {
			throw new IllegalArgumentException("marker position can not be null");
		}
		return new Marker(map, this);
	}
}
