/*
 * Measures play time for one session through a lazily created shared instance. initialize clears
 * the totals, start and stop bracket play periods on the elapsed-realtime clock, and shutdown
 * closes any open period before logging the total. A zero playStarted means no period is open, so
 * repeated start or stop calls change nothing.
 */
package com.pelrorix.engine.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * The game's session reporting: one session from initialize to shutdown, with its play time.
 */
public class PelrorixReporting {

	private static final String TAG = "PelrorixReporting";
	private static PelrorixReporting instance;
	private String packageName;
	private long playStarted;
	private long playTime;

	public static synchronized PelrorixReporting sharedInstance() {
		if (instance == null) {
			instance = new PelrorixReporting();
		}
		return instance;
	}

	public void initialize(Context context) {
		packageName = context.getPackageName();
		playTime = 0;
		playStarted = 0;
		Log.i(TAG, "session opened: " + packageName);
	}

	public void start() {
		if (playStarted == 0) {
			playStarted = SystemClock.elapsedRealtime();
			Log.i(TAG, "play resumed");
		}
	}

	public void stop() {
		if (playStarted != 0) {
			// For example, a period started at 10000 ms and stopped at 13500 ms adds 3500 ms.
			playTime += SystemClock.elapsedRealtime() - playStarted;
			playStarted = 0;
			Log.i(TAG, "play paused");
		}
	}

	public void reportPurchase() {
		Log.i(TAG, "purchase: " + packageName);
	}

	public void shutdown() {
		stop();
		Log.i(TAG, "session ended: " + playTime + " ms played");
	}
}
