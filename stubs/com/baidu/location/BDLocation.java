package com.baidu.location;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class BDLocation {
	public double getLatitude() { return 0; }
	public double getLongitude() { return 0; }
	public int getLocType() { return 0; }
}
