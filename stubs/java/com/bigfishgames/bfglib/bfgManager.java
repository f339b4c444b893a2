// Stand-in for the publisher SDK's (Big Fish) manager: it shows no branding, so it reports branding done
// at once, and it answers internet checks from the connectivity service.
package com.bigfishgames.bfglib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class bfgManager {

	private static final bfgManager manager = new bfgManager();
	private static Context context;

	public static bfgManager sharedInstance() {
		return manager;
	}

	/** The application the SDK was initialized with. */
	public static Context getContext() {
		return context;
	}

	public static void initializeWithActivity(Activity activity, Bundle savedInstanceState) {
		context = activity.getApplicationContext();
		NSNotificationCenter.defaultCenter().postNotificationOnMainThread("BFGBRANDING_NOTIFICATION_COMPLETED", manager);
	}

	public static void activityCreated(Activity activity) {
	}

	public static void activityFinished(Activity activity) {
	}

	public boolean checkForInternetConnection(boolean showAlert) {
		return bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus() > 0;
	}
}
