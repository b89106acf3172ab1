package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu search SDK's route step: its way points and length in metres. */
public class RouteStep {

	private final List<LatLng> mWayPoints;
	private final int mDistance;

	public RouteStep(List<LatLng> wayPoints, int distance) {
		mWayPoints = new ArrayList<LatLng>(wayPoints);
		mDistance = distance;
	}

	public List<LatLng> getWayPoints() {
		return mWayPoints;
	}

	public int getDistance() {
		return mDistance;
	}
}
