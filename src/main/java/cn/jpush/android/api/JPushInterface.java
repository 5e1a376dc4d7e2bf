/*
 * Static façade for the app. init stores the application context, hooks lifecycle tracking when it
 * can, and starts PushService. Alias and tags travel to that service as intent extras, builders
 * live in a synchronized id-to-builder map, and local notifications go to NotificationScheduler.
 * init must run before a builder is requested, because the basic fallback reads the stored
 * context.
 */
package cn.jpush.android.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.NotificationScheduler;
import cn.jpush.android.service.PushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/** The SDK's entry points for the app. */
public class JPushInterface {
	private static final HashMap<Integer, PushNotificationBuilder> builders = new HashMap<Integer, PushNotificationBuilder>();

	public static void setDebugMode(boolean debug) {
		PushService.logEnabled = debug;
	}

	public static void init(Context context) {
		PushConstants.appContext = context.getApplicationContext();
		if (PushConstants.appContext instanceof Application) {
			ActivityMonitorConfig.registerLifecycle((Application) PushConstants.appContext);
		}
		context.startService(new Intent(context, PushService.class));
	}

	public static void setPushNotificationBuilder(Integer builderId, PushNotificationBuilder builder) {
		synchronized (builders) {
			builders.put(builderId, builder);
		}
	}

	public static PushNotificationBuilder getPushNotificationBuilder(int builderId) {
		synchronized (builders) {
			PushNotificationBuilder builder = builders.get(builderId);
			// An id nobody registered gets a fresh basic builder on every call; nothing is cached.
			return builder != null ? builder : new BasicPushNotificationBuilder(PushConstants.appContext);
		}
	}

	/** A builder the app registered keeps its own flags and defaults. */
	public static boolean isCustomBuilder(int builderId) {
		synchronized (builders) {
			// An id registered with a null builder still counts here, while
			// getPushNotificationBuilder would hand back a basic one for it.
			return builders.containsKey(builderId);
		}
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra(PushService.EXTRA_ALIAS, alias);
		if (tags != null) {
			// Tags are copied into an ArrayList because intents carry string ArrayLists. Null tags
			// add no extra, while an empty set is sent as an empty array.
			intent.putStringArrayListExtra(PushService.EXTRA_TAGS, new ArrayList<String>(tags));
		}
		context.startService(intent);
	}

	public static void addLocalNotification(Context context, JPushLocalNotification notification) {
		NotificationScheduler.getInstance(context).saveNotification(context, notification);
	}

	public static void removeLocalNotification(Context context, long notificationId) {
		NotificationScheduler.dismissNotification(context, notificationId);
	}
}
