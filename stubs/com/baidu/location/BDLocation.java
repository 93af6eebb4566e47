package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

/** Stand-in for Baidu's BDLocation (own code, written from its callers): one fix of the device's location service. */
public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	// Baidu's codes: 61 a GPS fix, 161 a network fix
	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
	}
}
