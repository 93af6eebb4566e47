package com.baidu.location;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class LocationClientOption {
	public void setOpenGps(boolean open) {}
	public void setCoorType(String type) {}
	public void setPriority(int priority) {}
	public void setScanSpan(int span) {}
}
