package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu map SDK's support-library map fragment. Its BaiduMap lives as long as the
 * fragment, so overlays and status set on it outlast the view, which is made in onCreateView.
 */
public class SupportMapFragment extends Fragment {

	private final BaiduMap mMap = new BaiduMap();
	private MapView mMapView;

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMapView = new MapView(getActivity(), mMap);
		return mMapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
	}

	public MapView getMapView() {
		return mMapView;
	}

	public BaiduMap getBaiduMap() {
		return mMap;
	}
}
