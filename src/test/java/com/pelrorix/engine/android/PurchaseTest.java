/*
 * Tests of the unlock purchase through the bfgPurchase library, whose paid flag each test sets
 * after GameTestBase clears it. They cover the unlock and rating state read from files at start,
 * and the product information and restore request when online. They also cover failure dialogs
 * whose OK ends the purchase, the amazon store path, and a paid purchase or restore that writes
 * the unlock file and tells the engine.
 */
package com.pelrorix.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgpurchase.bfgPurchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

public class PurchaseTest extends GameTestBase {

	/**
	 * An observer registered under the method name count; each post of the watched notification
	 * adds one.
	 */
	public static class Counter {
		public int count;

		public void count(NSNotification notification) {
			count++;
		}
	}

	@Test
	public void unlockStateAtStartFollowsTheConfigFile() {
		MainActivity main = startGame();
		assertTrue(engine().contains("nativeIsUnlocked 0"));
		assertEquals("not rated", MainActivity.RateFile);
		assertEquals("nobuy", MainActivity.UnlockFile);
		closeGame();
		// The second start reads the files written between the two starts. 'unlocked' in
		// config.enc gives nativeIsUnlocked 1, and 'rated' becomes RateFile.
		MainActivity.wtf.write("unlocked", new File(main.getFilesDir(), "config.enc").getPath());
		MainActivity.wtf.write("rated", new File(main.getFilesDir(), "rate.enc").getPath());
		ShadowLog.reset();
		startGame();
		assertTrue(engine().contains("nativeIsUnlocked 1"));
		assertEquals("rated", MainActivity.RateFile);
	}

	@Test
	public void startOnlineTakesProductInformationAndAsksRestoreOnce() {
		Counter restores = new Counter();
		// Registered before startGame, so a restore failure during start-up is counted.
		NSNotificationCenter.defaultCenter().addObserver(restores, "count", "NOTIFICATION_RESTORE_FAILED", null);
		MainActivity main = startGame();
		assertEquals("2.99", MainActivity._ProductPrice);
		assertEquals("USD", MainActivity._ProductCurrency);
		assertTrue(main.aproductID);
		// Product information posted again leaves the count at 1, so restore is asked for only
		// once.
		post("NOTIFICATION_PURCHASE_PRODUCTINFORMATION");
		assertEquals(1, restores.count);
		NSNotificationCenter.defaultCenter().removeObserver(restores);
	}

	@Test
	public void unpaidPurchaseFailsOnGoogleAndEndsOnAmazon() throws Exception {
		MainActivity main = startGame();
		MainActivity.unlock();
		// Unpaid, the failure alert comes first, and nativePurchaseEnded is sent only when its OK
		// is pressed.
		AlertDialog failed = dialog();
		assertEquals("Purchase failed.", message(failed));
		assertFalse(engine().contains("nativePurchaseEnded"));
		clickOk(failed);
		assertTrue(engine().contains("nativePurchaseEnded"));
		// Changing the installer and cycling the lifecycle sets the store to amazon, where an
		// unpaid purchase ends with no new alert.
		main.getPackageManager().setInstallerPackageName(main.getPackageName(), "com.amazon.venezia");
		game.pause().stop().start().resume();
		ShadowLog.reset();
		MainActivity.unlock();
		idle();
		assertEquals("amazon", main.StoreName);
		assertTrue(engine().contains("nativePurchaseEnded"));
		assertSame(failed, dialog());
	}

	@Test
	public void purchaseNotAllowedWithoutBillingOrProductOrService() throws Exception {
		MainActivity main = startGame();
		game.pause();
		// While the game is paused, unlock just ends the purchase.
		MainActivity.unlock();
		idle();
		assertTrue(engine().contains("nativePurchaseEnded"));
		game.resume();
		post("NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED");
		ShadowLog.reset();
		MainActivity.unlock();
		AlertDialog notAllowed = dialog();
		assertEquals("In-app purchases are not allowed.", message(notAllowed));
		clickOk(notAllowed);
		assertTrue(engine().contains("nativePurchaseEnded"));
		// After a billing failure and while offline, unlock ends with no new alert, as the same
		// dialog is returned.
		post("NOTIFICATION_BILLING_INITIALIZE_FAILED");
		setOnline(false);
		ShadowLog.reset();
		MainActivity.unlock();
		idle();
		assertTrue(engine().contains("nativePurchaseEnded"));
		assertSame(notAllowed, dialog());
	}

	@Test
	public void paidPurchaseUnlocksTheGame() throws Exception {
		startGame();
		bfgPurchase.sharedInstance().setPaid(true);
		ShadowLog.reset();
		MainActivity.unlock();
		idle();
		assertEquals("unlocked", MainActivity.wtf.ReadFromfile(MainActivity.unlockFilePath));
		assertTrue(engine().containsAll(Arrays.asList("nativePurchaseSuccessful", "nativePurchaseEnded", "nativeIsUnlocked 1")));
		assertTrue(ShadowLog.getLogsForTag("PelrorixReporting").stream().anyMatch(item -> item.msg.startsWith("purchase")));
		// Cancelling a purchase or a restore sends only nativePurchaseEnded.
		for (String cancel : new String[] {"NOTIFICATION_PURCHASE_CANCELLED", "NOTIFICATION_RESTORE_CANCELLED"}) {
			ShadowLog.reset();
			post(cancel);
			assertEquals(Arrays.asList("nativePurchaseEnded"), engine());
		}
	}

	@Test
	public void paidRestoreAtStartUnlocksTheGame() {
		// Paid before start, so start-up alone writes the unlock file and unlocks the engine, with
		// no unlock call.
		bfgPurchase.sharedInstance().setPaid(true);
		startGame();
		assertEquals("unlocked", MainActivity.wtf.ReadFromfile(MainActivity.unlockFilePath));
		assertTrue(engine().containsAll(Arrays.asList("nativePurchaseSuccessful", "nativePurchaseEnded", "nativeIsUnlocked 1")));
	}
}
