package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu search SDK's route: its steps and length in metres. */
public class RouteLine<T extends RouteStep> {

	private final List<T> mSteps;

	protected RouteLine(List<T> steps) {
		mSteps = new ArrayList<T>(steps);
	}

	public List<T> getAllStep() {
		return mSteps;
	}

	public int getDistance() {
		int d = 0;
		for (T step : mSteps) {
			d += step.getDistance();
		}
		return d;
	}
}
