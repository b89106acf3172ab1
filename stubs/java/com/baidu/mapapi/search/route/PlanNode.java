package com.baidu.mapapi.search.route;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu search SDK's route end point: a point, or a place name in a city, which
 * Android's Geocoder turns into a point when the route is planned (none if it finds nothing).
 */
public class PlanNode {

	private final LatLng mLocation;
	private final String mCity, mName;

	private PlanNode(LatLng location, String city, String name) {
		mLocation = location;
		mCity = city;
		mName = name;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location, null, null);
	}

	public static PlanNode withCityNameAndPlaceName(String city, String placeName) {
		return new PlanNode(null, city, placeName);
	}

	/** The point in map (BD-09) coordinates, looked up by name where none was given. */
	public LatLng getLocation() {
		if (mLocation != null || mName == null) {
			return mLocation;
		}
		Context context = SDKInitializer.getContext();
		if (context == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			String query = (mCity != null ? mCity : "") + mName;
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocationName(query, 1);
			if (list == null || list.isEmpty() || !list.get(0).hasLatitude()) {
				return null;
			}
			LatLng wgs = new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());
			return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(wgs).convert();
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}
}
