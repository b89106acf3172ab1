package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's coordinate converter. It turns GPS (WGS-84) or COMMON (GCJ-02)
 * points into the map's BD-09 coordinates with the published offset formulas; points outside
 * China carry no offset.
 */
public class CoordinateConverter {

	public enum CoordType {
		GPS, COMMON
	}

	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private CoordType mFrom = CoordType.COMMON;
	private LatLng mCoord;

	public CoordinateConverter from(CoordType type) {
		mFrom = type;
		return this;
	}

	public CoordinateConverter coord(LatLng point) {
		mCoord = point;
		return this;
	}

	public LatLng convert() {
		if (mCoord == null) {
			return null;
		}
		LatLng gcj = mFrom == CoordType.GPS ? wgsToGcj(mCoord) : mCoord;
		return gcjToBd(gcj);
	}

	/** WGS-84 to GCJ-02. */
	public static LatLng wgsToGcj(LatLng p) {
		if (p.longitude < 72.004 || p.longitude > 137.8347 || p.latitude < 0.8293 || p.latitude > 55.8271) {
			return p;
		}
		double x = p.longitude - 105.0, y = p.latitude - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = p.latitude / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new LatLng(p.latitude + dLat, p.longitude + dLng);
	}

	/** GCJ-02 to BD-09. */
	public static LatLng gcjToBd(LatLng p) {
		double x = p.longitude, y = p.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/** BD-09 back to WGS-84, inverting both steps (the second one by a fixed-point step). */
	public static LatLng bdToWgs(LatLng p) {
		// The SDK's converter gives no way from BD-09 back to WGS-84, and this stub adds one for
		// its geocoder. It undoes gcjToBd exactly, then undoes wgsToGcj by one fixed-point step:
		// since wgsToGcj(w) ≈ w + offset, the WGS point is taken as 2·gcj − wgsToGcj(gcj).
		double x = p.longitude - 0.0065, y = p.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		LatLng gcj = new LatLng(z * Math.sin(theta), z * Math.cos(theta));
		LatLng back = wgsToGcj(gcj);
		return new LatLng(2 * gcj.latitude - back.latitude, 2 * gcj.longitude - back.longitude);
	}
}
