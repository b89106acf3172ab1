package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's client (the SDK is not served). On start and on each
 * request it reports, on the main thread, the newest position Android's LocationManager knows
 * (a device, or Robolectric's location shadow, sets it), else the one the system properties
 * carit.location.lat / carit.location.lng give, else a failed fix. The coordinates are converted
 * to the option's type (bd09ll, gcj02, else WGS-84 as it came); the address comes from Android's
 * Geocoder, else the city and province from carit.location.city / carit.location.province. With a
 * scan span of 1000 ms or more, fixes repeat until stop().
 */
public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mFix = new Runnable() {
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : mListeners) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mFix);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mFix);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Asks for a fix now; 0 when asked, 1 when the client is not started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.removeCallbacks(mFix);
		mHandler.post(mFix);
		return 0;
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		Location best = null;
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			for (String provider : lm.getAllProviders()) {
				try {
					Location l = lm.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				} catch (SecurityException | IllegalArgumentException e) {
					// no permission or no such provider: look at the others
				}
			}
		}
		LatLng wgs;
		if (best != null) {
			wgs = new LatLng(best.getLatitude(), best.getLongitude());
			result.radius = best.getAccuracy();
		} else {
			try {
				wgs = new LatLng(Double.parseDouble(System.getProperty("carit.location.lat")),
						Double.parseDouble(System.getProperty("carit.location.lng")));
			} catch (NullPointerException | NumberFormatException e) {
				return result;
			}
		}
		LatLng out = wgs;
		if ("bd09ll".equalsIgnoreCase(mOption.coorType)) {
			out = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(wgs).convert();
		} else if ("gcj02".equalsIgnoreCase(mOption.coorType)) {
			out = CoordinateConverter.wgsToGcj(wgs);
		}
		result.latitude = out.latitude;
		result.longitude = out.longitude;
		if (mOption.needAddress) {
			address(result, wgs);
		}
		return result;
	}

	private void address(BDLocation result, LatLng wgs) {
		if (Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(mContext, Locale.getDefault()).getFromLocation(wgs.latitude, wgs.longitude, 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					result.province = a.getAdminArea();
					result.city = a.getLocality();
					result.street = a.getThoroughfare();
					result.streetNumber = a.getSubThoroughfare();
					result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				}
			} catch (IOException | IllegalArgumentException e) {
				// no geocoder service: the settings below
			}
		}
		if (result.city == null) {
			result.city = System.getProperty("carit.location.city");
		}
		if (result.province == null) {
			result.province = System.getProperty("carit.location.province");
		}
		if (result.addrStr == null && (result.province != null || result.city != null)) {
			result.addrStr = (result.province != null ? result.province : "") + (result.city != null ? result.city : "");
		}
	}
}
