package cn.jpush.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.jpush.android.api.ActivityMonitorConfig;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.AppMessage;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.RichMessageView;
import cn.jpush.android.data.RichPushMessage;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.ui.ListViewActivity;
import cn.jpush.android.ui.MediaView;
import cn.jpush.android.ui.PushActivity;
import cn.jpush.android.ui.PushWebViewClient;
import cn.jpush.android.util.PushUtils;
import cn.jpush.server.PushServer;

import com.alvelor.yzzt.yztx.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	Application app;
	Activity activity;
	PushServer server;
	ServiceController<PushService> service;
	final BlockingQueue<Notification> built = new ArrayBlockingQueue<Notification>(4);

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = new PushServer();
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		server.close();
	}

	/** PushMsgMgr's onCreate and setStyleBasic; the system then runs the service that init started. */
	void setUpLikePushMsgMgr() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(activity);
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(activity) {
			@Override
			public Notification build(String alert, Map<String, String> extras) {
				Notification n = super.build(alert, extras);
				built.add(n);
				return n;
			}
		};
		builder.statusBarDrawable = R.drawable.icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder.notificationDefaults |= Notification.DEFAULT_SOUND;
		builder.notificationDefaults |= Notification.DEFAULT_LIGHTS;
		JPushInterface.setPushNotificationBuilder(1, builder);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
	}

	void runStartedService() {
		Intent next = shadowOf(app).getNextStartedService();
		service.withIntent(next).startCommand(0, 2);
	}

	@Test
	public void p1SetUpSendsAliasAndTags() throws Exception {
		setUpLikePushMsgMgr();
		assertSame(activity.getApplicationContext(), PushConstants.appContext);
		assertTrue(JPushInterface.isCustomBuilder(1));
		Notification n = JPushInterface.getPushNotificationBuilder(1).build("a", Collections.<String, String>emptyMap());
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, n.defaults);

		// loginComplete: tag JPUSH_TAG + yyyyMMddHH, then the device id as alias
		JPushInterface.setAliasAndTags(app, null, new LinkedHashSet<String>(Collections.singleton("yztx2026121220")));
		runStartedService();
		JPushInterface.setAliasAndTags(app, "a1b2c3d4", null);
		runStartedService();
		assertEquals("{\"tags\":[\"yztx2026121220\"]}", server.nextLine());
		assertEquals("{\"alias\":\"a1b2c3d4\"}", server.nextLine());
		assertEquals(1001, PushService.getServiceTime(app));
	}

	@Test
	public void p2ServerMessageIsBuiltWithTheRegisteredBuilder() throws Exception {
		setUpLikePushMsgMgr();
		server.send("{\"type\":\"custom\",\"msgId\":\"7001\",\"title\":\"News\",\"content\":\"Hello\",\"builderId\":1}");
		Notification n = built.poll(5, TimeUnit.SECONDS);
		assertEquals("Hello", n.tickerText.toString());
		assertEquals(R.drawable.icon, n.icon);
		// stops here: NotificationHelper asks for the notification service by a blanked name, so nothing is posted
		Thread.sleep(200);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());

		// the tap: the click intent is an explicit broadcast to PushReceiver, which opens the app
		app.sendBroadcast(new Intent("tap").setClass(app, PushReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.alvelor.game.ActivityMain", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void p3LocalNotificationStopsAtTheBlankTable() {
		JPushLocalNotification ln = new JPushLocalNotification();
		ln.setBuilderId(1);
		ln.setTitle("t");
		ln.setContent("c");
		ln.setNotificationId(5);
		ln.setBroadcastTime(System.currentTimeMillis() + 3000);
		try {
			JPushInterface.addLocalNotification(activity, ln);
			fail();
		} catch (SQLiteException e) {
			// the table and column names of MessageDao are blanked: the store cannot be created
		}
		try {
			JPushInterface.removeLocalNotification(activity, 5);
			fail();
		} catch (SQLiteException e) {
		}
	}

	/** The SDK's intent for a message, delivered to the named activity as the system would. */
	<T extends Activity> T open(Class<T> cls, PushMessage m) {
		T a = Robolectric.buildActivity(cls, PushUtils.buildPushIntent(app, m, false).setClass(app, cls)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return a;
	}

	static <T> T find(View v, Class<T> cls) {
		if (cls.isInstance(v) && v.getVisibility() == View.VISIBLE) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Blanked extra names put every extra under one key: the intent holds the last value only. */
	static Object onlyExtra(Intent intent) {
		assertEquals(1, intent.getExtras().size());
		return intent.getExtras().get(intent.getExtras().keySet().iterator().next());
	}

	void awaitReceipt(String body) throws InterruptedException {
		for (String r; (r = server.nextReceipt()) != null;) {
			if (r.equals(body)) {
				return;
			}
		}
		fail("no receipt " + body);
	}

	@Test
	public void p4RichPageAndSubMessageList() throws Exception {
		setUpLikePushMsgMgr();
		RichPushMessage rich = new RichPushMessage();
		rich.messageId = "8001";
		rich.url = "http://push.sdk.example/page.html";
		PushActivity a = open(PushActivity.class, rich);
		View content = a.findViewById(android.R.id.content);
		assertNotNull(find(content, RichMessageView.class));
		WebView web = find(content, WebView.class);
		assertEquals(rich.url, shadowOf(web).getLastLoadedUrl());
		awaitReceipt("10008001");
		PushWebViewClient client = (PushWebViewClient) shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "http://push.sdk.example/next.html"));
		assertEquals("http://push.sdk.example/next.html", shadowOf(a).getNextStartedActivity().getDataString());
		try {
			find(content, Button.class).performClick();
			fail();
		} catch (NullPointerException e) {
			// ConfirmClickListener reports 1006, then stops at the blanked notification service name
		}
		awaitReceipt("10068001");

		rich.fullScreen = true;
		PushActivity full = open(PushActivity.class, rich);
		View media = find(full.findViewById(android.R.id.content), MediaView.class);
		find(media, Button.class).performClick();
		assertTrue(full.isFinishing());

		PushMessage list = new PushMessage();
		list.subMessages = new ArrayList<PushMessage>();
		for (int i = 0; i < 2; i++) {
			AppMessage sub = new AppMessage();
			sub.messageId = "810" + i;
			list.subMessages.add(sub);
		}
		ListViewActivity l = open(ListViewActivity.class, list);
		GridView grid = find(l.findViewById(android.R.id.content), GridView.class);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent started = shadowOf(l).getNextStartedActivity();
		assertSame(list.subMessages.get(1), onlyExtra(started));
		assertFalse(list.subMessages.get(1).isNew);
		assertTrue(started.hasCategory(app.getPackageName()));
	}

	@Test
	public void p5FileMessageIsDownloadedWithProgress() throws Exception {
		setUpLikePushMsgMgr();
		final byte[] body = new byte[65536];
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final boolean[] progressShown = new boolean[1];
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/f.bin", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body, 0, 32768);
				out.flush();
				for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				progressShown[0] = shadowOf(nm).size() > 0;
				out.write(body, 32768, 32768);
				out.close();
			}
		});
		http.start();
		try {
			server.send("{\"type\":\"file\",\"msgId\":\"9001\",\"title\":\"F\",\"downloadUrl\":\"http://127.0.0.1:"
					+ http.getAddress().getPort() + "/f.bin\"}");
			Intent dl = null;
			for (int i = 0; i < 100 && dl == null; i++) {
				Thread.sleep(50);
				dl = shadowOf(app).getNextStartedService();
			}
			assertEquals(DownloadService.class.getName(), dl.getComponent().getClassName());
			Robolectric.buildService(DownloadService.class, dl).create().startCommand(0, 1);
			awaitReceipt("10019001");
			PushMessage m = (PushMessage) onlyExtra(dl);
			assertTrue(m.isFile() && m.downloadSucceeded);
			assertEquals(body.length, new File(m.filePath).length());
			assertTrue(progressShown[0]);
		} finally {
			http.stop(0);
		}
	}

	public static class TrackedActivity extends InstrumentedActivity {
	}

	@Test
	public void p6PageStatisticsStopAtTheBlankCallerCheck() {
		try {
			Robolectric.buildActivity(TrackedActivity.class).setup();
			fail();
		} catch (SecurityException e) {
			// PageTracker looks for its caller's frame under a blanked method name
		}
	}

	@Test
	public void p7LifecycleMonitorStopsAtTheBlankLauncherQuery() {
		ActivityMonitorConfig.enabled = true;
		try {
			ActivityMonitorConfig.registerLifecycle(app);
			Robolectric.buildActivity(Activity.class).setup();
			fail();
		} catch (NullPointerException e) {
			// the launcher activity is looked up by a blanked action: nothing resolves
		} finally {
			ActivityMonitorConfig.enabled = false;
		}
	}
}
