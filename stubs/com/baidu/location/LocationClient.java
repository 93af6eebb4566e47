package com.baidu.location;

import android.content.Context;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class LocationClient {
	public LocationClient(Context context) {}
	public void setLocOption(LocationClientOption option) {}
	public void registerLocationListener(BDLocationListener listener) {}
	public void start() {}
}
