/*
 * Robolectric tests of push SDK rules that need no server: static initialisation of classes,
 * notification id derivation, the quiet-time check, the extras of the local notification
 * broadcast, opening the main activity, and the parsing of message JSON into message types.
 */
package cn.jpush.android.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.AppMessage;
import cn.jpush.android.data.CustomMessageEntity;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.ResourceMessage;
import cn.jpush.android.data.RichPushMessage;
import cn.jpush.android.util.PrefsUtil;
import cn.jpush.android.util.PushUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void classesWithBlankedTablesLoad() throws Exception {
		for (String name : new String[] { "util.PushUtils", "util.HttpUtil", "util.FileUtil", "util.DeviceInfoReporter", "util.StorageDirs",
				"api.NotificationHelper", "api.PageTracker", "api.ActivityMonitorConfig", "api.ActivityLifecycleListener",
				"ui.PushActivity", "ui.ListViewActivity", "service.NotificationScheduler", "service.DownloadCallback",
				"service.ToastHandler", "service.UdpSendTask", "service.ReflectionBridge" }) {
			// initialize true runs each class's static initialisers, so a table that fails to
			// build throws ExceptionInInitializerError here.
			Class.forName("cn.jpush.android." + name, true, getClass().getClassLoader());
		}
	}

	@Test
	public void notificationIds() {
		PushMessage m = new PushMessage();
		m.messageId = "123";
		// A numeric message id is used as the notification id: "123" gives 123.
		assertEquals(123, NotificationHelper.getNotificationId(m, 1));
		m.overrideMessageId = "456";
		// A set overrideMessageId takes the place of messageId: "456" gives 456.
		assertEquals(456, NotificationHelper.getNotificationId(m, 0));
		m.overrideMessageId = null;
		m.messageId = "abc";
		// A non-numeric id gives a derived number, and the second argument 1 adds a fixed amount
		// to it, as the two asserts show.
		assertEquals(38600999, NotificationHelper.getNotificationId(m, 0));
		assertEquals(38600999 + 13889152, NotificationHelper.getNotificationId(m, 1));
		m.messageId = "";
		// An empty id gives 0.
		assertEquals(0, NotificationHelper.getNotificationId(m, 0));
	}

	@Test
	public void quietTimeReadsStartAndEndUnderOneBlankedKey() throws Exception {
		// With no quiet-time preference stored the check is false.
		assertFalse(PushUtils.isInDoNotDisturb(app));
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// the preference and its four fields have blanked names: start and end hour and minute are one value
		PrefsUtil.putString(app, "", new JSONObject().put("", hour).toString());
		// The one stored number serves as start hour, start minute, end hour and end minute, so
		// the window is hour:hour; at 14:14 it holds, at 14:15 it does not.
		assertEquals(hour == now.get(Calendar.MINUTE), PushUtils.isInDoNotDisturb(app));
		// 24 is outside the hour range, and the check is expected to be false.
		PrefsUtil.putString(app, "", "{\"\":24}");
		assertFalse(PushUtils.isInDoNotDisturb(app));
	}

	@Test
	public void localNotificationBroadcastKeepsOneExtra() throws Exception {
		// when due, the scheduler's broadcast puts its four extras under blanked names: only the last (1) is left
		NotificationScheduler.getInstance(app).sendBroadcastIntent(app, new JPushLocalNotification().toJSON(), app.getPackageName(), "");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent i = sent.get(sent.size() - 1);
		assertEquals(1, i.getExtras().size());
		assertNull(i.getStringExtra(NotificationScheduler.strings[9]));
	}

	@Test
	public void openingTheAppWithoutALauncherFromTheBlankQueryStartsNothing() {
		// No activity resolves for the lookup, so nothing is started.
		PushUtils.openMainActivity(app);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void messageParsing() throws Exception {
		// parseMessage picks the subclass from "type"; a custom message is flagged as a developer
		// message with notification enabled.
		PushMessage c = ServiceInterface.parseMessage(new JSONObject(
				"{\"type\":\"custom\",\"msgId\":\"1\",\"title\":\"T\",\"content\":\"C\",\"builderId\":1}"));
		assertTrue(c instanceof CustomMessageEntity && c.isDeveloperMessage && c.notificationEnabled);
		assertEquals("1", c.messageId);
		assertEquals(1, c.builderId);
		assertEquals("C", ((CustomMessageEntity) c).messageBody);
		assertFalse(c.isRichPush() || c.isFile());

		PushMessage r = ServiceInterface.parseMessage(new JSONObject(
				"{\"type\":\"rich\",\"url\":\"http://h/p\",\"fullScreen\":true,\"sub\":[{\"type\":\"app\",\"icon\":\"/i.png\","
				+ "\"downloadUrl\":\"http://h/a.apk\"},{\"type\":\"resource\",\"downloadUrl\":\"http://h/r\"},"
				+ "{\"downloadUrl\":\"http://h/f\"}]}"));
		assertTrue(r.isRichPush() && r.fullScreen);
		assertEquals("http://h/p", ((RichPushMessage) r).url);
		// The rich message itself takes no downloadUrl.
		assertNull(r.downloadUrl);
		AppMessage app = (AppMessage) r.subMessages.get(0);
		// An "app" entry becomes an AppMessage that counts as rich push but not as a file,
		// although it has a downloadUrl; its icon lands in appInfo.iconPath.
		assertTrue(app.isApp() && app.isRichPush() && !app.isFile());
		assertEquals("/i.png", app.appInfo.iconPath);
		// A "resource" entry is not a file, while an entry without a type but with a downloadUrl
		// is one.
		assertTrue(r.subMessages.get(1) instanceof ResourceMessage && !r.subMessages.get(1).isFile());
		assertTrue(r.subMessages.get(2).isFile());
	}
}
