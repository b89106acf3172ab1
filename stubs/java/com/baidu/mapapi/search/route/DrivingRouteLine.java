package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/** Stand-in for the Baidu search SDK's driving route. */
public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	public static class DrivingStep extends RouteStep {
		DrivingStep(List<LatLng> wayPoints, int distance) {
			super(wayPoints, distance);
		}
	}

	DrivingRouteLine(List<DrivingStep> steps) {
		super(steps);
	}
}
