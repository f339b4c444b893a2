// Stand-in for the publisher SDK's (Big Fish) billing. The store here answers unpaid: only a test's own
// call to setPaid makes purchases and restores succeed. Answers are posted as notifications.
package com.bigfishgames.bfglib.bfgpurchase;

import android.app.Activity;
import android.content.Intent;

import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgReachability;

import java.util.Hashtable;

public class bfgPurchase {

	private static final bfgPurchase purchase = new bfgPurchase();
	private final Hashtable<String, Hashtable<String, Object>> products = new Hashtable<>();
	private Activity activity;
	private boolean inService;
	private boolean paid;

	public static bfgPurchase sharedInstance() {
		return purchase;
	}

	/** For tests only: the store answers paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void setupService(Activity activity) {
		this.activity = activity;
		post("NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED");
	}

	public String getAppstoreName() {
		String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
		return "com.amazon.venezia".equals(installer) ? "amazon" : "google";
	}

	public boolean startUsingService() {
		inService = true;
		return true;
	}

	public void stopUsingService() {
		inService = false;
	}

	public void resumeUsingService() {
		inService = true;
	}

	public void cleanupService() {
		inService = false;
		products.clear();
	}

	/** The store's answer comes as a notification; false when it can't be asked. */
	public boolean acquireProductInformation(String productId) {
		if (bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus() == 0) {
			post("NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED");
			return false;
		}
		Hashtable<String, Object> info = new Hashtable<>();
		// Every product id gets this same fixed price, currency and description in this stub,
		// where the real SDK reports what the app store returns.
		info.put("price", "2.99");
		info.put("currency", "USD");
		info.put("description", "Full game");
		products.put(productId, info);
		post("NOTIFICATION_PURCHASE_PRODUCTINFORMATION");
		return true;
	}

	public Hashtable<String, Object> productInformation(String productId) {
		return products.get(productId);
	}

	public boolean canStartPurchase(String productId) {
		return inService && products.containsKey(productId);
	}

	public void beginPurchase(String productId) {
		post(paid ? "NOTIFICATION_PURCHASE_SUCCEEDED" : "NOTIFICATION_PURCHASE_FAILED");
	}

	public void completePurchase(String productId) {
		beginPurchase(productId);
	}

	public void restorePurchase(String productId) {
		post(paid ? "NOTIFICATION_RESTORE_SUCCEEDED" : "NOTIFICATION_RESTORE_FAILED");
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void post(String name) {
		NSNotificationCenter.defaultCenter().postNotificationOnMainThread(name, this);
	}
}
