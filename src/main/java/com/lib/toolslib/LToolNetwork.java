/*
 * Reports the active network type from the system connectivity manager. init must run once before
 * getNetworkType, which reads the manager set there.
 */
package com.lib.toolslib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// 当前网络类型：WIFI、MOBILE 或 NONE
public class LToolNetwork {
	private static LToolNetwork instance = new LToolNetwork();
	private ConnectivityManager cm;

	public static LToolNetwork getInstance() {
		return instance;
	}

	/**
	 * The application context is used, so the single instance holds no activity.
	 */
	public void init(Context context) {
		cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public String getNetworkType() {
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not connected, gives NONE. Any connected type other than Wi-Fi
		// counts as MOBILE.
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}
}
