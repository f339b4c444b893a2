/*
 * Static set-up for an activity that hosts the native engine. initNDK makes the volume keys
 * control the music stream and keeps the screen on while the window shows; startNDK only logs the
 * activity's class and its native library folder.
 */
package com.pelrorix.engine.android;

import android.app.Activity;
import android.media.AudioManager;
import android.util.Log;
import android.view.WindowManager;

/**
 * Prepares the launching activity for the native engine.
 */
public class NdkBundle {

	public static void initNDK(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void startNDK(Activity activity) {
		Log.d("HoEngine", "startNDK: " + activity.getClass().getSimpleName() + ", native libraries in "
				+ activity.getApplicationInfo().nativeLibraryDir);
	}
}
