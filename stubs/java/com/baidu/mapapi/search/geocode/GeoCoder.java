package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu search SDK's geocoder. A reverse geocode asks Android's Geocoder for the
 * address of the point given (turned back into WGS-84) and reports it to the listener on the main
 * thread; with no geocoder or no address the result is RESULT_NOT_FOUND.
 */
public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** Releases the search: results still on their way reach no listener. */
	public void destroy() {
		mListener = null;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.address = addressOf(option.location);
		result.error = result.address == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	private static String addressOf(LatLng bd) {
		Context context = SDKInitializer.getContext();
		if (context == null || !Geocoder.isPresent()) {
			return null;
		}
		LatLng wgs = CoordinateConverter.bdToWgs(bd);
		try {
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(wgs.latitude, wgs.longitude, 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			Address a = list.get(0);
			if (a.getMaxAddressLineIndex() >= 0) {
				return a.getAddressLine(0);
			}
			StringBuilder sb = new StringBuilder();
			for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getThoroughfare(), a.getSubThoroughfare() }) {
				if (part != null) {
					sb.append(part);
				}
			}
			return sb.length() > 0 ? sb.toString() : null;
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}
}
