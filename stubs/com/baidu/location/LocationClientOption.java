package com.baidu.location;

/**
 * Stand-in for Baidu's LocationClientOption (own code, written from its callers): which providers
 * and how often. The fixes keep the device's coordinates, and every chosen provider reports.
 */
public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
	}

	public void setPriority(int priority) {
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}
}
