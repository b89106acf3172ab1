package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's route planner (no road data: the SDK is not served). A
 * route is one straight step between the two points asked for, with their great-circle distance;
 * it is reported to the listener on the main thread. An end without a point (a place name that
 * Android's Geocoder can't find) gives RESULT_NOT_FOUND.
 */
public class RoutePlanSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/** Releases the search: results still on their way reach no listener. */
	public void destroy() {
		mListener = null;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		List<LatLng> points = points(option.from, option.to);
		if (points == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(points, distance(points));
			result.routeLines = Collections.singletonList(new DrivingRouteLine(Collections.singletonList(step)));
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		List<LatLng> points = points(option.from, option.to);
		if (points == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep(points, distance(points));
			result.routeLines = Collections.singletonList(new WalkingRouteLine(Collections.singletonList(step)));
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	private static List<LatLng> points(PlanNode from, PlanNode to) {
		LatLng a = from == null ? null : from.getLocation();
		LatLng b = to == null ? null : to.getLocation();
		return a == null || b == null ? null : Arrays.asList(a, b);
	}

	private static int distance(List<LatLng> points) {
		return (int) Math.round(DistanceUtil.getDistance(points.get(0), points.get(1)));
	}
}
