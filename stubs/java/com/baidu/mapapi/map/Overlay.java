package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's overlay: one shape on a map, made from its options. */
public class Overlay {

	final BaiduMap mMap;
	final OverlayOptions mOptions;

	Overlay(BaiduMap map, OverlayOptions options) {
		mMap = map;
		mOptions = options;
	}

	public void remove() {
		mMap.removeOverlay(this);
	}
}
