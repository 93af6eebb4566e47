package com.lib.toolslib;

import android.content.Context;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class LToolNetwork {
	public static LToolNetwork getInstance() { return new LToolNetwork(); }
	public void init(Context context) {}
	public String getNetworkType() { return ""; }
}
