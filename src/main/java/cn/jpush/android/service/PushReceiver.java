/*
 * Handles two cases. For the scheduler's local-notification action, the JSON extra is parsed into
 * a message and shown, and parse errors are dropped. Any other action launches the app's own
 * package.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.util.PushUtils;

/** Shows local notifications when NotificationScheduler broadcasts them; a tap on a notification opens the app. */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (NotificationScheduler.strings[8].equals(intent.getAction())) {
			String json = intent.getStringExtra(NotificationScheduler.strings[9]);
			if (json != null) {
				try {
					NotificationHelper.showNotification(context, JPushLocalNotification.toMessage(json));
				} catch (Exception e) {
				}
			}
			// Returning here keeps a local-notification broadcast from also launching the app.
			return;
		}
		PushUtils.launchApp(context, context.getPackageName(), null);
	}
}
