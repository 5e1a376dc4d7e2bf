package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** PushService's periodic alarm: keeps the service running and sends due local notifications. */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Restarts PushService only when its running flag is false; the scheduler check runs on
		// every alarm.
		if (ServiceInterface.isServiceStopped(context)) {
			context.startService(new Intent(context, PushService.class));
		}
		NotificationScheduler.getInstance(context).submitCheck(context);
	}
}
