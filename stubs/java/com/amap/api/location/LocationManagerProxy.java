package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's manager (not served). The app only declares fields of this
 * type and never sets or calls them, so it has no members.
 */
public class LocationManagerProxy {

	private LocationManagerProxy() {
	}
}
