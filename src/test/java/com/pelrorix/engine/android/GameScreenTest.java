/*
 * Robolectric tests of the game screen, MainActivity, launched through the splash by GameTestBase.
 * Each test drives one kind of input and checks the lines the engine logged under libG, the view
 * and window state, or the platform shadows. The inputs are lifecycle steps, keys, the
 * accelerometer, rotation, library notifications, network state, activity results and exit. The
 * security manager is put back before the base's teardown closes the activity.
 */
package com.pelrorix.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameScreenTest extends GameTestBase {

	@Test
	public void startShowsTheGameViewAndTellsTheEngine() {
		MainActivity game = startGame();
		// The GL view is the content frame's first child and the demo subclass, whose renderer and
		// touches feed the engine.
		assertSame(game.mGLView, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(game.mGLView instanceof DemoGLSurfaceView);
		// Start-up tells the engine the asset source, a locked game and 0 for detectMas, and runs
		// nativeInitApp exactly once.
		assertTrue(engine().containsAll(Arrays.asList("nativeAssetMain assets", "nativeIsUnlocked 0", "detectMas 0")));
		assertEquals(1, Collections.frequency(engine(), "nativeInitApp"));
		// CONTINUE from the dashboard runs nativeInitApp again, taking the count from 1 to 2.
		post("BFGPROMODASHBOARD_NOTIFICATION_CONTINUE");
		assertEquals(2, Collections.frequency(engine(), "nativeInitApp"));
		post("BFGPROMODASHBOARD_NOTIFICATION_MAINMENU");
		assertTrue(engine().contains("nativeMainMenuRequested"));
		// Closing placement content clears the flag set just before.
		game.ActivityWillBeShown = true;
		post("BFG_NOTIFICATION_PLACEMENT_CONTENT_CLOSED");
		assertFalse(game.ActivityWillBeShown);
		// ACTION_DOWN is 0, so the masked action reaches nativeTouch unchanged, together with the
		// coordinates.
		game.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		assertTrue(engine().contains("nativeTouch 0 10.0 20.0"));
	}

	@Test
	public void pauseAndResumeReachTheEngineOnce() {
		MainActivity main = startGame();
		// A notification shown here is no longer present once the game is back.
		NotificationScheduler.showNotification("hi", 1, 0, main);
		// Drops the start-up lines, so only the pause and resume calls below are counted.
		ShadowLog.reset();
		// Both the lifecycle pause and the loss of focus happen, yet the engine must hear exactly
		// one nativePause, and likewise one nativeResume after both resume steps.
		game.pause();
		main.onWindowFocusChanged(false);
		assertEquals(View.INVISIBLE, main.mGLView.getVisibility());
		game.resume();
		main.onWindowFocusChanged(true);
		assertEquals(View.VISIBLE, main.mGLView.getVisibility());
		List<String> calls = engine();
		// Keeping only these two names preserves the order in which they were sent.
		calls.retainAll(Arrays.asList("nativePause", "nativeResume"));
		assertEquals(Arrays.asList("nativePause", "nativeResume"), calls);
		assertEquals(0, shadowOf(main.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void keysReachTheEngineAndVolumeKeysChangeTheMusic() {
		MainActivity main = startGame();
		// A first press returns true, and the engine line carries key code 29 and 97, the
		// character 'a'.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(engine().contains("AndroidKey 29 97 50"));
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Starting from volume 5, one up press and one down press each move the music stream by
		// one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		ShadowLog.reset();
		// A repeated event (repeat count 1) is refused and nothing reaches the engine.
		KeyEvent repeated = KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B), 1, 1);
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_B, repeated));
		assertTrue(engine().isEmpty());
	}

	@Test
	public void tiltReachesTheEnginePerRotationAndStore() {
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the game starts so that start-up finds it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity main = startGame();
		// The static stop and start calls remove and add the game as the sensor listener.
		MainActivity.stopAccStatic();
		assertFalse(shadowOf(sensors).hasListener(main, accelerometer));
		MainActivity.startAccStatic();
		assertTrue(shadowOf(sensors).hasListener(main, accelerometer));
		int[] rotations = {Surface.ROTATION_90, Surface.ROTATION_270, Surface.ROTATION_0};
		// For the reading (1, 2, 3), the values are unchanged at 90 and negated at 270. At 0 they
		// equal (2, -1, 3) times 0.35. Every value shows three decimals.
		String[] expected = {"nativeAcc 1.000 2.000 3.000", "nativeAcc -1.000 -2.000 -3.000", "nativeAcc 0.700 -0.350 1.050"};
		for (int i = 0; i < rotations.length; i++) {
			// The log is reset on each rotation, so each pass sees exactly one line.
			ShadowLog.reset();
			shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotations[i]);
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
			assertEquals(Arrays.asList(expected[i]), engine());
		}
		ShadowLog.reset();
		// With the store name amazon, sensor readings no longer reach the engine.
		main.StoreName = "amazon";
		main.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
		assertTrue(engine().isEmpty());
		MainActivity.stopAccStatic();
		assertFalse(shadowOf(sensors).hasListener(main, accelerometer));
	}

	@Test
	public void orientationFollowsRotationAndStore() {
		MainActivity main = startGame();
		// Rotation 270 and, below, rotation 0 both lock to reverse portrait, and unlocking asks
		// for plain portrait.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		MainActivity.lockScreenOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, main.getRequestedOrientation());
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		MainActivity.lockScreenOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, main.getRequestedOrientation());
		MainActivity.unlockScreenOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		// With the amazon store, rotation 90 locks to reverse portrait. A configuration change
		// then switches to sensor portrait, and setAutoOrientationEnabled goes back to portrait.
		main.StoreName = "amazon";
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		MainActivity.lockScreenOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, main.getRequestedOrientation());
		main.onConfigurationChanged(main.getResources().getConfiguration());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, main.getRequestedOrientation());
		main.setAutoOrientationEnabled();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
	}

	@Test
	public void internetStateAndProductIdReachTheEngine() {
		MainActivity main = startGame();
		// Drops the start-up lines. Every hasInternet call logs its answer, 1 or 0, and
		// getProductID logs the id it returns.
		ShadowLog.reset();
		assertTrue(main.hasInternet());
		setOnline(false);
		assertFalse(main.hasInternet());
		assertEquals("com.pelrorix.engine.android.ceunlock", main.getProductID());
		assertEquals(Arrays.asList("nativeInternetConnection 1", "nativeInternetConnection 0",
				"nativeGetProductID com.pelrorix.engine.android.ceunlock"), engine());
	}

	@Test
	public void restartRatingDraftLowMemoryAndDestroy() {
		MainActivity main = startGame();
		// restartApp starts the splash again and finishes the game screen.
		main.restartApp();
		assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		main.ActivityWillBeShown = false;
		// Closing the rating alert logs the cancel under bfgGameReporting and sets the flag back.
		post("BFGRATING_NOTIFICATION_RATING_ALERT_CLOSED");
		assertEquals("rate main menu canceled", ShadowLog.getLogsForTag("bfgGameReporting").get(0).msg);
		assertTrue(main.ActivityWillBeShown);
		main.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Request code 7 leaves the soft-input mode alone; 1001 sets it to always hidden once the
		// looper has run.
		main.onActivityResult(7, 0, null);
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE, main.getWindow().getAttributes().softInputMode);
		main.onActivityResult(1001, 0, null);
		idle();
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, main.getWindow().getAttributes().softInputMode);
		// Low memory clears the splash's started flag.
		main.onLowMemory();
		assertFalse(SplashActivity.SplashStarted);
		// Destroying the activity ends the reporting session, leaves the process alive and removes
		// the sensor listener.
		game.pause().stop().destroy();
		assertTrue(ShadowLog.getLogsForTag("PelrorixReporting").get(ShadowLog.getLogsForTag("PelrorixReporting").size() - 1).msg.startsWith("session ended"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).hasListener(main));
	}

	@Test
	public void contextRestoreAndEndExit() {
		MainActivity main = startGame();
		SecurityManager before = System.getSecurityManager();
		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status, so the exit paths can run without ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// After restoreOpenGLContext exits with 0, an alarm is scheduled and the activity is
			// finishing; endApp also exits with 0.
			assertEquals("exit 0", exitOf(main::restoreOpenGLContext));
			AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
			assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
			assertTrue(main.isFinishing());
			assertEquals("exit 0", exitOf(MainActivity::endApp));
		} finally {
			// Restored in finally, so later tests run under the previous manager even if an
			// assertion fails.
			System.setSecurityManager(before);
		}
		ShadowLog.reset();
		// After these exits, dashboard notifications no longer reach the engine, and destroying
		// the activity kills the process.
		post("BFGPROMODASHBOARD_NOTIFICATION_MAINMENU");
		assertTrue(engine().isEmpty());
		game.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Runs the action and returns the SecurityException's message, here the exit status text, or
	 * null when the action returns normally.
	 */
	static String exitOf(Runnable exit) {
		try {
			exit.run();
			return null;
		} catch (SecurityException e) {
			return e.getMessage();
		}
	}
}
