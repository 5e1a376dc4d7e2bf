/*
 * Turns an alert and its extras into a Notification, named by a builder id.
 */
package cn.jpush.android.api;

import android.app.Notification;

import java.util.Map;

public interface PushNotificationBuilder {
	String getBuilderId();

	Notification build(String alert, Map<String, String> extras);
}
