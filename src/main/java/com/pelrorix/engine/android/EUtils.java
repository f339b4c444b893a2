/*
 * Static helpers that report the device's API level and cancel notifications through
 * MainActivity's shared instance.
 */
package com.pelrorix.engine.android;

import android.os.Build;

public class EUtils {

	public static int checkAndroidVersionApi() {
		return Build.VERSION.SDK_INT;
	}

	/** Cancels the game's notifications, the watch's ones included. */
	public static void CancelNotifications() {
		NotificationScheduler.cancelAllNotifications(MainActivity._Instance);
	}
}
