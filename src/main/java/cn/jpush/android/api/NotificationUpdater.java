/*
 * Handler bound to a caller-chosen looper that posts one fixed Notification. Each message's what
 * becomes the notification id, so a repeat with the same what replaces the earlier one.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Posts a notification (id = msg.what) once its image has been fetched. */
public class NotificationUpdater extends Handler {
	private final Notification notification;
	private final NotificationManager nm;

	public NotificationUpdater(Looper looper, Notification notification, NotificationManager nm) {
		super(looper);
		this.notification = notification;
		this.nm = nm;
	}

	@Override
	public void handleMessage(Message msg) {
		nm.notify(msg.what, notification);
	}
}
