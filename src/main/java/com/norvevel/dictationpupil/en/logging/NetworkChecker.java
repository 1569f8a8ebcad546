/*
 * Asks ConnectivityManager about the active network. It returns true only when a network exists,
 * is connected and is not metered, and false when there is no active network.
 */
package com.norvevel.dictationpupil.en.logging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

	/**
	 * 是否连在不计流量的网络（如WIFI）上
	 */
	public static boolean isUnmeteredConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected() && !cm.isActiveNetworkMetered();
	}
}
