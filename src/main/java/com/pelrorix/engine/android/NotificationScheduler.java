/*
 * Posts and removes notifications on this device through the system NotificationManager.
 * showNotification builds one grouped summary notification whose tap opens MainActivity. The two
 * cancel methods remove one notification by id or all of them, and the id given to
 * showNotification is the handle cancelNotificationById needs.
 */
package com.pelrorix.engine.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationScheduler {


	/**
	 * Every notification goes into this one group and is also flagged as its summary.
	 */
	static final String GROUP_KEY_WHITEOUT = "whiteout_group";
	private static  NotificationManagerCompat  notificationManager;
	static PendingIntent pendingIntent;
	static  NotificationCompat.Builder builder = null;

	public static void showNotification(String body, int notificationID, int notificationType, Context context) {

		NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender()
				.setHintHideIcon(false)
				.setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.whitesmall));

		Intent intent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse one PendingIntent rather
		// than create another, so every notification opens MainActivity the same way.
		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The builder is stored in a static field, so after each call it holds the latest
		// notification's settings.
		builder= new NotificationCompat.Builder(context)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_bg))
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.logo72)
				.setContentTitle("Adams")
				.setAutoCancel(true)
				.setGroup(GROUP_KEY_WHITEOUT)
				.setContentText(context.getResources().getString(R.string.incoming_message))
				.setGroupSummary(true)
				.extend(wearableExtender);



		// Posting with an id already shown replaces that notification instead of adding a second
		// one.
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		mNotifyMgr.notify(notificationID, builder.build());

	}

	public static void cancelNotificationById(int id, Context context) {
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}

	public static void cancelAllNotifications(Context context) {
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
