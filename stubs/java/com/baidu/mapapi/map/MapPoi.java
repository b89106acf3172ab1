package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's point of interest; the stand-in map has none of its own to click. */
public class MapPoi {

	private final String mName;
	private final LatLng mPosition;

	public MapPoi(String name, LatLng position) {
		mName = name;
		mPosition = position;
	}

	public String getName() {
		return mName;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
