/*
 * Shared Robolectric set-up for the game tests. Before each test, the run-once flag is cleared and
 * the purchase library is set to unpaid. After each test, a game screen that is still alive is
 * paused, stopped and destroyed. startGame follows the real launch path. The static helpers drain
 * the main looper, post library notifications, switch the network, and read the engine log and the
 * newest alert.
 */
package com.pelrorix.engine.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgpurchase.bfgPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Starts the game screen as Android would and reads what reached the engine (its log, tag libG). */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	/**
	 * Null until a test opens the game screen, since JUnit makes a new instance for each test.
	 */
	ActivityController<MainActivity> game;

	@Before
	public void resetGame() {
		MainActivity.runOnce = false;
		bfgPurchase.sharedInstance().setPaid(false);
	}

	@After
	public void closeGame() {
		// Skips this step for tests that already destroyed the activity themselves.
		if (game != null && !game.get().isDestroyed()) {
			game.pause().stop().destroy();
		}
	}

	/** Launches the splash screen, then the game screen it starts. */
	MainActivity startGame() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Built from the intent the splash started, so the game screen receives the intent the
		// splash prepared.
		game = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		idle();
		return game.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void post(String name) {
		NSNotificationCenter.defaultCenter().postNotification(new NSNotification(name, null));
		idle();
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
	}

	static List<String> engine() {
		List<String> calls = new ArrayList<>();
		// Lines logged under libG, oldest first; tests call ShadowLog.reset so that only later
		// calls are counted.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libG")) {
			calls.add(item.msg);
		}
		return calls;
	}

	static AlertDialog dialog() {
		idle();
		// Returns the latest alert, so when no new dialog appeared it returns the previous one
		// again.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	static void clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
