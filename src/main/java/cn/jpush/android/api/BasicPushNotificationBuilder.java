/*
 * Makes a Notification from an alert string, using the app's launcher icon, the alert as both
 * ticker and body, and the app's label as title. Its public fields can be changed before build;
 * extras are not read.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

import java.util.Map;

/** Builds a plain notification with the app's icon, flags and defaults; titled with the app's name. */
public class BasicPushNotificationBuilder implements PushNotificationBuilder {
	protected Context context;
	String builderId = "";
	public int statusBarDrawable;
	/**
	 * Auto-cancel by default, so a tap clears the notification; defaults stay 0, so there is no
	 * sound, vibration or light unless a caller sets them.
	 */
	public int notificationFlags = Notification.FLAG_AUTO_CANCEL;
	public int notificationDefaults = 0;

	public BasicPushNotificationBuilder(Context context) {
		this.context = context;
		this.statusBarDrawable = context.getApplicationInfo().icon;
	}

	@Override
	public String getBuilderId() {
		return builderId;
	}

	@Override
	public Notification build(String alert, Map<String, String> extras) {
		Notification notification = new Notification(statusBarDrawable, alert, System.currentTimeMillis());
		notification.setLatestEventInfo(context, context.getApplicationInfo().loadLabel(context.getPackageManager()), alert, null);
		notification.flags = notificationFlags;
		notification.defaults = notificationDefaults;
		return notification;
	}
}
