package com.baidu.location;

/** Stand-in for Baidu's BDLocationListener (own code, written from its callers): hears each fix of a LocationClient. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
