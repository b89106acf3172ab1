package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/** Stand-in for the Baidu search SDK's walking route. */
public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	public static class WalkingStep extends RouteStep {
		WalkingStep(List<LatLng> wayPoints, int distance) {
			super(wayPoints, distance);
		}
	}

	WalkingRouteLine(List<WalkingStep> steps) {
		super(steps);
	}
}
