/*
 * Tests of the two launch paths. The splash sets SplashStarted, starts MainActivity, finishes, and
 * first tells the engine a null obb path. A game screen opened while SplashStarted is false starts
 * the splash instead, and closing that screen leaves the process alive.
 */
package com.pelrorix.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

public class LaunchTest extends GameTestBase {

	@Test
	public void splashStartsTheGameScreen() {
		// SplashStarted is static, so each test sets it itself rather than relying on test order.
		SplashActivity.SplashStarted = false;
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(SplashActivity.SplashStarted);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
		assertEquals("nativeSetObbPath null", engine().get(0));
	}

	@Test
	public void gameScreenWithoutSplashStartsTheSplashAndKeepsTheProcess() {
		SplashActivity.SplashStarted = false;
		game = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(SplashActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
		game.pause().stop().destroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
