// Stand-in for Baidu's LocationClient (see the class comment).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's LocationClient (own code, written from its callers): listens to the device's
 * LocationManager every scanSpan ms and gives each fix to the registered listeners as a BDLocation.
 */
public class LocationClient implements LocationListener {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		for (String provider : manager.getAllProviders()) {
			if (LocationManager.NETWORK_PROVIDER.equals(provider)
					|| option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				try {
					manager.requestLocationUpdates(provider, option.scanSpan, 0, this, Looper.getMainLooper());
				} catch (SecurityException e) {
					Log.w("LocationClient", "no location permission");
				}
			}
		}
	}

	public void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(new BDLocation(location));
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
