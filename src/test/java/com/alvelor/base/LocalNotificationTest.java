/*
 * Tests the local notifications the native game asks for through RelayNative, and EyPushService.
 * Each add is stored in the EyLocalNotification preferences under its id with an absolute due
 * time, and a delete removes one. A due notification is shown while another app's task is on top,
 * then dropped from the store. The second test checks that each create of the service registers
 * one receiver and starts one ShowThread, and that destroy undoes both.
 */
package com.alvelor.base;

import static com.alvelor.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

import com.alvelor.game.ActivityMain;
import com.alvelor.impt.RelayNative;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	@Test
	public void dueInBackgroundShowsAndDeletedNever() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityMain a = launch();
		Robolectric.buildService(EyPushService.class).create();
		// Time is in seconds from now: 0 is due at once, 3600 an hour later.
		RelayNative.doAddLocalNotification("{\"id\":\"1\",\"time\":0,\"title\":\"Energy\",\"msg\":\"Full again\"}");
		RelayNative.doAddLocalNotification("{\"id\":\"2\",\"time\":0,\"title\":\"Gone\",\"msg\":\"never\"}");
		RelayNative.doAddLocalNotification("{\"id\":\"3\",\"time\":3600,\"title\":\"Later\",\"msg\":\"in an hour\"}");
		// Deleting id 2 before it shows leaves two entries, 1 and 3.
		RelayNative.doDelLocalNotification("{\"id\":\"2\"}");
		waitFor(() -> a.getSharedPreferences("EyLocalNotification", 0).getAll().size() == 2);
		long due = new JSONObject(a.getSharedPreferences("EyLocalNotification", 0).getString("3", "")).getLong("time");
		// The stored time is absolute milliseconds: now plus 3600 times 1000, allowed 5 s of
		// slack.
		assertTrue(Math.abs(due - System.currentTimeMillis() - 3600 * 1000L) < 5000);

		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.android.launcher", "Launcher");
		// With a launcher on top the app counts as in the background, which lets the due
		// notification for id 1 be posted.
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Energy", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("com.alvelor.game.ActivityMain", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// After showing, id 1 is removed and only 3 remains.
		assertEquals("[3]", a.getSharedPreferences("EyLocalNotification", 0).getAll().keySet().toString());
	}

	@Test
	public void destroyStopsReceiverAndThreadAndCreateStartsThemAgain() {
		// Two rounds show that create works again after a destroy.
		for (int i = 0; i < 2; i++) {
			long before = showThreads();
			ServiceController<EyPushService> s = Robolectric.buildService(EyPushService.class).create();
			// One more live ShowThread than before the create.
			assertEquals(before + 1, showThreads());
			assertEquals("[com.alvelor.yzzt.yztx.permission.JPUSH_MESSAGE]", receiverPermissions().toString());
			s.destroy();
			// Destroy takes effect asynchronously, so the receiver and thread counts are polled.
			waitFor(() -> receiverPermissions().isEmpty() && showThreads() == before);
		}
	}

	private static List<String> receiverPermissions() {
		// Keeps only the EyPushServiceRecevier registrations and returns the permission each was
		// registered with.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver instanceof EyPushService.EyPushServiceRecevier).map(w -> w.broadcastPermission).collect(Collectors.toList());
	}

	private static long showThreads() {
		// getAllStackTraces lists the live threads; those of type ShowThread are counted.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof EyPushService.ShowThread).count();
	}
}
