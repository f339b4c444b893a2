/*
 * Robolectric tests of the splash screen when the game takes its data from an expansion file, game
 * version 1. The base class's set-up runs first, and then external storage is mounted. Each test
 * starts the splash with the version forced to 1 and checks what the engine was told, which dialog
 * appears, and whether MainActivity or the downloader service starts. Download cases go through
 * startDownload.
 */
package com.pelrorix.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** Game version 1: the data comes from an expansion file or a download. */
public class ExpansionTest extends GameTestBase {

	File obbFolder;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The obb folder for the app's package under emulated external storage; tests create or
		// delete it to choose the case.
		obbFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.pelrorix.engine.android");
	}

	/**
	 * The version is forced between create and start. Create must already have made a
	 * VersionHelper, or sharedInstance would be null here, and only start, resume and visible see
	 * version 1.
	 */
	ActivityController<SplashActivity> startVersion1() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
		VersionHelper.sharedInstance().gameVersion = 1;
		return splash.start().resume().visible();
	}

	/**
	 * Gives the download what it needs: a network, a com.google account, and a bind to ObbService
	 * answered by that service's own binder, so the splash can connect to it within the test.
	 */
	ActivityController<SplashActivity> startDownload() {
		setOnline(true);
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
		ObbService service = Robolectric.buildService(ObbService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ObbService.class), service.onBind(new Intent()));
		return startVersion1();
	}

	@Test
	public void obbFilePresentStartsTheGame() throws Exception {
		obbFolder.mkdirs();
		// An obb file with this name in the folder counts as present, so the engine is told 1.
		new File(obbFolder, "main.12.com.pelrorix.engine.android.obb").createNewFile();
		SplashActivity splash = startVersion1().get();
		assertTrue(engine().contains("nativeObbAvailable 1"));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void missingDataOfflineShowsTheErrorAndEnds() {
		// With no network and an empty folder, the connection error shows and its OK button kills
		// the process.
		setOnline(false);
		obbFolder.mkdirs();
		startVersion1();
		AlertDialog error = dialog();
		assertEquals("Error Downloading Resources. Please check your internet connection.", message(error));
		clickOk(error);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The second start covers a missing folder: the engine is told 0, the same error shows,
		// and no game screen starts.
		obbFolder.delete();
		SplashActivity noFolder = startVersion1().get();
		assertTrue(engine().contains("nativeObbAvailable 0"));
		assertEquals("Error Downloading Resources. Please check your internet connection.", message(dialog()));
		assertNull(shadowOf(noFolder).getNextStartedActivity());
	}

	@Test
	public void noDownloadRequiredStartsTheGame() throws Exception {
		// The splash is only created, so initDownloadObb is called directly with the file already
		// in place; idle lets anything it queued on the main looper run before the check.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
		obbFolder.mkdirs();
		new File(obbFolder, "main.12.com.pelrorix.engine.android.obb").createNewFile();
		splash.initDownloadObb();
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadNeedsAGoogleAccount() {
		// Online but with no account added, the download stops at the account error.
		setOnline(true);
		startVersion1();
		assertEquals("Download error. You need to have google account to proceed.", message(dialog()));
	}

	@Test
	public void downloadIsRefusedByTheLicenceCheck() {
		SplashActivity splash = startDownload().get();
		assertEquals(ObbService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
		// The progress dialog is the first dialog shown; the licence refusal then comes as the
		// latest alert.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Downloading expansion files.", String.valueOf(shadowOf(progress).getMessage()));
		assertEquals("Download failed. Game is unlicenced.", message(dialog()));
	}

	@Test
	public void downloadStatesReachTheSplash() {
		ActivityController<SplashActivity> controller = startDownload();
		SplashActivity splash = controller.get();
		// (1000, 250) shows as 25 on the progress dialog, a quarter expressed in percent.
		splash.onDownloadProgress(new DownloadProgressInfo(1000, 250));
		assertEquals(25, splash.mProgressDialog.getProgress());
		// Each failure state has its own text, and two of them show the state's name itself.
		int[] states = {IDownloaderClient.STATE_FAILED, IDownloaderClient.STATE_FAILED_CANCELED,
				IDownloaderClient.STATE_FAILED_SDCARD_FULL, IDownloaderClient.STATE_FAILED_FETCHING_URL};
		String[] messages = {"STATE_FAILED", "STATE_FAILED_CANCELED", "Sd card storage is full.", "Error contacting licensing server."};
		for (int i = 0; i < states.length; i++) {
			splash.onDownloadStateChanged(states[i]);
			assertEquals(messages[i], message(dialog()));
		}
		// Clears the intents started so far, so the checks below see only what completion starts.
		shadowOf(splash).clearNextStartedActivities();
		splash.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		splash.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// A second poll finds nothing, so the repeated COMPLETED did not start a second game
		// screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.mProgressDialog.isShowing());
	}
}
