// Stand-in for the publisher SDK's (Big Fish) game reporting: events go to the log.
package com.bigfishgames.bfglib.bfgreporting;

import android.util.Log;

public class bfgGameReporting {

	private static final bfgGameReporting reporting = new bfgGameReporting();

	public static bfgGameReporting sharedInstance() {
		return reporting;
	}

	public void logRateMainMenuCanceled() {
		Log.i("bfgGameReporting", "rate main menu canceled");
	}
}
