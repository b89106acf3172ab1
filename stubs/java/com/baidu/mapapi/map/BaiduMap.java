package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map controller. It keeps what the app sets (overlays, status,
 * map type, my-location data, the info window and the listeners) so that it can be read back, and
 * has its MapView redraw on each change. The my-location settings are taken and not kept: the
 * MapView draws my location one way.
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mStatus = new MapStatus(null, 12f);
	private int mMapType = 1;
	private boolean mMyLocationEnabled;
	private MyLocationData mLocationData;
	private InfoWindow mInfoWindow;
	OnMapClickListener mMapClickListener;
	OnMarkerClickListener mMarkerClickListener;
	OnMyLocationClickListener mMyLocationClickListener;
	MapView mView;

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		mOverlays.add(overlay);
		changed();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (mOverlays.remove(overlay)) {
			changed();
		}
	}

	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(mOverlays);
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		mOverlays.clear();
		hideInfoWindow();
		changed();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = update.applyTo(mStatus);
		changed();
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setMapType(int type) {
		mMapType = type;
		changed();
	}

	public int getMapType() {
		return mMapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		changed();
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
		changed();
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		mInfoWindow = window;
		if (mView != null) {
			mView.showInfoView(window);
		}
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null && mView != null) {
			mView.removeView(mInfoWindow.mView);
		}
		mInfoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		mMyLocationClickListener = listener;
	}

	private void changed() {
		if (mView != null) {
			mView.refresh();
		}
	}
}
