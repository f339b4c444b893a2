/*
 * Receives messages sent to this device over the Wearable message API and dispatches them by path,
 * comparing paths case-insensitively. Game-data and color payloads are deserialized and written
 * into the static MainActivity._Instance, so that instance must exist before such messages arrive.
 * Notification payloads go to NotificationScheduler, and any unmatched path is passed on to the
 * base service.
 */
package com.pelrorix.engine.android;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import org.apache.commons.lang3.SerializationUtils;

public class WearMessageListener extends WearableListenerService{

	private static final String MESSAGE_DATA = "/received_data";
	private static final String MESSAGE_COLORS = "/colors";
	private static final String MESSAGE_NOTIFICATION = "/notification";
	private static final String CANCEL_WEAR_NOTIFICATIONS = "/cancelwearnotification";

	@Override
	public void onMessageReceived(final MessageEvent messageEvent) {
		if(messageEvent.getPath().equalsIgnoreCase(MESSAGE_DATA)) {

			//deserialize the messageEvent byte[]
			byte[] rawData = messageEvent.getData();
			// The payload must be Java-serialized; SerializationUtils casts the result to the
			// assigned type, so any other object type throws ClassCastException.
			MessageData messageData = SerializationUtils.deserialize(rawData);
			if (messageData != null) {
				// Game state and session are stored before the nodes, so both are in place when
				// setLastNodes runs.
				MainActivity._Instance.gameState = messageData.gameState;
				MainActivity._Instance.setSession(messageData.sessionId);
				// This cast only succeeds when data holds a NarrativeNodeData array.
				MainActivity._Instance.setLastNodes((NarrativeNodeData[]) messageData.data);
			}
		}else if(messageEvent.getPath().equalsIgnoreCase(MESSAGE_COLORS)){
			//deserialize the messageEvent byte[]
			byte[] rawData = messageEvent.getData();
			MainActivity._Instance.Colors = SerializationUtils.deserialize(rawData);
		}else if(messageEvent.getPath().equalsIgnoreCase(MESSAGE_NOTIFICATION)){

			//deserialize the messageEvent byte[]
			byte[] rawData = messageEvent.getData();
			WearNotificationData data = SerializationUtils.deserialize(rawData);

			NotificationScheduler.showNotification(data.notificationBody, data.notificationID, data.notificationType, this);
		}else if(messageEvent.getPath().equalsIgnoreCase(CANCEL_WEAR_NOTIFICATIONS)){
			// Clears every notification this app has posted, not only those shown through the
			// notification path.
			NotificationScheduler.cancelAllNotifications(this);
		}else{

			super.onMessageReceived(messageEvent);
		}

	}
}
