// Stand-in for GameAnalytics: sends no analytics here.
package com.gameanalytics.sdk;

import android.app.Activity;

public class GAPlatform {

	/**
	 * Empty here; the GameAnalytics call sets the SDK up with the activity.
	 */
	public static void initializeWithActivity(Activity activity) {
	}
}
