/*
 * Checks the watch link in both directions on a game started by startGame. receive delivers one
 * message to a freshly created WearMessageListener, and the tests read the results back from
 * MainActivity's fields, the shadow notification manager and the engine call list. Calls from the
 * phone side are checked through that same list, and some of them must be waited for.
 */
package com.pelrorix.engine.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.wearable.MessageEvent;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.Serializable;
import java.util.Arrays;

public class WearTest extends GameTestBase {

	/**
	 * Serializes the payload as the watch side would and hands it to a new listener service each
	 * time, so nothing the listener holds carries over between messages. Null data becomes a
	 * zero-length array rather than null.
	 */
	static void receive(String path, Serializable data) {
		final byte[] bytes = data == null ? new byte[0] : SerializationUtils.serialize(data);
		WearMessageListener listener = Robolectric.buildService(WearMessageListener.class).create().get();
		listener.onMessageReceived(new MessageEvent() {
			public int getRequestId() {
				return 1;
			}

			public String getPath() {
				return path;
			}

			public byte[] getData() {
				return bytes;
			}

			public String getSourceNodeId() {
				return "watch";
			}
		});
	}

	@Test
	public void watchMessagesAreKeptOnTheGame() {
		MainActivity main = startGame();
		receive("/received_data", new MessageData(3, 7, new NarrativeNodeData[] {new NarrativeNodeData(), new NarrativeNodeData()}));
		assertEquals(3, main.gameState);
		assertEquals(7, main.session);
		assertEquals(2, main.lastNodes.length);
		receive("/colors", new String[] {"#FF0000", "#00FF00"});
		assertArrayEquals(new String[] {"#FF0000", "#00FF00"}, main.Colors);
		// An unknown path with an empty payload must leave the game untouched, so gameState stays
		// 3 from the first message.
		receive("/unknown", null);
		assertEquals(3, main.gameState);
	}

	@Test
	public void watchNotificationsAreShownAndCancelled() {
		MainActivity main = startGame();
		ShadowNotificationManager notifications = shadowOf(main.getSystemService(NotificationManager.class));
		WearNotificationData data = new WearNotificationData();
		data.notificationBody = "body";
		receive("/notification", data);
		assertEquals(1, notifications.size());
		Notification shown = notifications.getAllNotifications().get(0);
		// Title and text are fixed: the body "body" sent in the data appears in neither.
		assertEquals("Adams", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("You have a new message.", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.logo72, shown.getSmallIcon().getResId());
		assertNotNull(shown.getLargeIcon());
		assertNotNull(new NotificationCompat.WearableExtender(shown).getBackground());
		assertTrue((shown.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		receive("/cancelwearnotification", null);
		assertEquals(0, notifications.size());
		NotificationScheduler.showNotification("body", 1, 0, main);
		NotificationScheduler.cancelNotificationById(1, main);
		assertEquals(0, notifications.size());
	}

	@Test
	public void phoneSideReachesTheEngine() throws Exception {
		MainActivity main = startGame();
		ShadowLog.reset();
		main.wearSendData("watch", 4);
		main.wearSendColors("watch");
		// Waits at most 100 rounds of 50 ms, about 5 seconds, until both calls are recorded, since
		// these two may reach the engine after the calls return; containsAll then accepts them in
		// either order.
		for (int wait = 0; wait < 100 && engine().size() < 2; wait++) {
			Thread.sleep(50);
		}
		assertTrue(engine().containsAll(Arrays.asList("nativeNarrativeMsgNextNodes 4", "nativeNarrativeMsgGetColors")));
		ShadowLog.reset();
		main.setAnswer(3, 1);
		main.wearRewindNode("watch", 2);
		main.fastModeOnOff();
		// Exactly these three are expected, in call order, which holds only because the reset
		// above dropped the two earlier entries.
		assertEquals(Arrays.asList("nativeNarrativeMsgSetAnswer 3 1", "nativeNarrativeMsgRewind 2", "nativeNarrativeMsgFastModeOnOff"), engine());
	}
}
