/*
 * A serializable record of a notification's text, id and type.
 */
package com.pelrorix.engine.android;

import java.io.Serializable;

public class WearNotificationData implements Serializable {

	public String notificationBody;
	public int notificationID;
	public int notificationType;
}
