// Stand-in for the publisher SDK's (Big Fish) notification center: posting a notification calls the
// public method each observer registered for its name, with the notification.
package com.bigfishgames.bfglib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NSNotificationCenter {

	private static final NSNotificationCenter center = new NSNotificationCenter();
	private final List<Object[]> observers = new ArrayList<>();

	public static NSNotificationCenter defaultCenter() {
		return center;
	}

	public synchronized void addObserver(Object observer, String methodName, String notificationName, Object sender) {
		observers.add(new Object[] {observer, methodName, notificationName});
	}

	public synchronized void removeObserver(Object observer) {
		observers.removeIf(entry -> entry[0] == observer);
	}

	public void postNotification(NSNotification notification) {
		List<Object[]> registered;
		synchronized (this) {
			registered = new ArrayList<>(observers);
		}
		for (Object[] entry : registered) {
			if (entry[2].equals(notification.getName())) {
				try {
					entry[0].getClass().getMethod((String) entry[1], NSNotification.class).invoke(entry[0], notification);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("observer " + entry[1] + " of " + entry[2], e);
				}
			}
		}
	}

	/** Posts from the SDK's side: the observers are called on the main thread. */
	public void postNotificationOnMainThread(String name, Object sender) {
		new Handler(Looper.getMainLooper()).post(() -> postNotification(new NSNotification(name, sender)));
	}
}
