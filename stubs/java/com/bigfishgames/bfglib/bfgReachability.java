// Stand-in for the publisher SDK's (Big Fish) reachability: 0 without a connected network, 1 with one.
package com.bigfishgames.bfglib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class bfgReachability {

	public static bfgReachability reachabilityForInternetConnection() {
		return new bfgReachability();
	}

	public int currentReachabilityStatus() {
		ConnectivityManager cm = (ConnectivityManager) bfgManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected() ? 1 : 0;
	}
}
