/*
 * Drives the app's launch path under Robolectric and prints what it finds instead of asserting it.
 * The launcher activity comes from the package's launch intent, and the activity it starts is read
 * back from its shadow. Both are built through open, and then the game's window, content view and
 * engine calls are printed.
 */
package com.pelrorix.engine.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the program under Robolectric: the launcher activity, then the activity it starts. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = open(launch);
		// Null when the launcher started nothing, and then the next line throws a
		// NullPointerException that fails the test.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println(splash.getLocalClassName() + " started " + next.getComponent().getShortClassName()
				+ (splash.isFinishing() ? " and finished" : ""));
		Activity game = open(next);
		// Runs the tasks the activities posted to the main looper, so their effects show before
		// the view is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Showing " + game.getLocalClassName() + " (shown: " + game.getWindow().getDecorView().isShown()
				+ "), content: " + ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName());
		for (String call : GameTestBase.engine()) {
			System.out.println("engine: " + call);
		}
	}

	/** Creates, starts and resumes the activity that the intent names, as Android would. */
	static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
