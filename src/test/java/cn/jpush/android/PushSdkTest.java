/*
 * Robolectric tests that drive the push SDK from end to end against a local PushServer, which
 * sends messages and records lines and receipts. setUp gives each test a fresh application, a
 * resumed plain activity and a new server. runPushService relays the service starts the app
 * requested into one PushService controller. initWithCatchingBuilder registers builder 1, which
 * queues each notification it builds into built, so a test thread can inspect notifications that
 * the service builds on its own threads. Several tests pin the point where a flow ends in this
 * build: nothing posted, an exception, or a single extra.
 */
package cn.jpush.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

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

import com.alvelor.Screen;
import com.alvelor.pushmsg.PushMsgMgr;
import com.alvelor.yzzt.yztx.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {
	Application app;
	Activity activity;
	PushServer server;
	/**
	 * Stays null until runPushService first sees a PushService intent, and is reused after that so
	 * later intents reach the same instance; tearDown destroys it only if it was set.
	 */
	ServiceController<PushService> service;
	/**
	 * The capacity of 4 bounds the notifications waiting to be polled; add throws
	 * IllegalStateException once the queue is full, so a test that builds more than four without
	 * polling fails inside the builder.
	 */
	final BlockingQueue<Notification> built = new ArrayBlockingQueue<Notification>(4);

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// setup() runs create, start and resume, so the SDK is initialised from a resumed
		// activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = new PushServer();
	}

	@After
	public void tearDown() throws Exception {
		// Tests that never reach runPushService leave the controller null.
		if (service != null) {
			service.destroy();
		}
		server.close();
	}

	/** The service intents the app started, run into PushService as the system would. */
	void runPushService() {
		// getNextStartedService pops intents in start order and returns null once the queue is
		// drained, so the loop consumes every pending start; intents for other services are taken
		// off the queue and dropped.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (PushService.class.getName().equals(i.getComponent().getClassName())) {
				if (service == null) {
					// The first PushService intent creates the service, so onCreate runs once per
					// test.
					service = Robolectric.buildService(PushService.class, i).create();
				}
				// Each intent is delivered with flags 0 and start id 1.
				service.withIntent(i).startCommand(0, 1);
			}
		}
	}

	/** Init with a builder 1 that hands each notification it builds to the test. */
	void initWithCatchingBuilder() {
		JPushInterface.init(activity);
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(activity) {
			@Override
			public Notification build(String alert, Map<String, String> extras) {
				// super builds the real notification; the override only copies it into the queue,
				// so what the SDK goes on to use is unchanged.
				Notification n = super.build(alert, extras);
				built.add(n);
				return n;
			}
		};
		// The tests check n.icon against this drawable, so notifications from builder 1 carry it.
		builder.statusBarDrawable = R.drawable.icon;
		// Id 1 matches "builderId":1 in the server messages, which routes them to this builder.
		JPushInterface.setPushNotificationBuilder(1, builder);
		runPushService();
	}

	@Test
	public void pushMsgMgrSetsUpAndSendsTagsAndAlias() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The fixed ANDROID_ID is what the alias line is expected to carry below.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		Screen.launch();
		// After launch, builder 1 is expected to build with the app icon, the auto-cancel flag
		// alone and the sound plus lights defaults.
		Notification n = JPushInterface.getPushNotificationBuilder(1).build("a", Collections.<String, String>emptyMap());
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, n.defaults);

		// The time is in seconds; the expected tag multiplies it by 1000 and formats the hour in
		// the local zone, so the tag is "yztx" followed by yyyyMMddHH of that instant, and the tag
		// line must arrive before the alias line.
		PushMsgMgr.GetSingleton().loginComplete(1700000000);
		runPushService();
		String hour = new SimpleDateFormat("yyyyMMddHH").format(new Date(1700000000000L));
		assertEquals("{\"tags\":[\"yztx" + hour + "\"]}", server.nextLine());
		assertEquals("{\"alias\":\"a1b2c3d4\"}", server.nextLine());
		// Runs the main looper for up to 10 s until the service reports 1001.
		Screen.waitFor(() -> PushService.getServiceTime(app) == 1001);
	}

	@Test
	public void serverMessageIsBuiltWithTheRegisteredBuilder() throws Exception {
		initWithCatchingBuilder();
		// The content "Hello" becomes the ticker text; builderId 1 sends it through the catching
		// builder.
		server.send("{\"type\":\"custom\",\"msgId\":\"7001\",\"title\":\"News\",\"content\":\"Hello\",\"builderId\":1}");
		// Building happens off the test thread, so poll waits up to 5 s; a null result would fail
		// at the next line.
		Notification n = built.poll(5, TimeUnit.SECONDS);
		assertEquals("Hello", n.tickerText.toString());
		assertEquals(R.drawable.icon, n.icon);
		// stops here: NotificationHelper asks for the notification service by a blanked name, so nothing is posted
		for (int i = 0; n.contentIntent == null && i < 100; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());

		// the tap: the notification's own intent, a broadcast to PushReceiver, which opens the app
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.alvelor.game.ActivityMain", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheReceiverEachMessageKeepsItsOwnTapIntent() throws Exception {
		// With PushReceiver removed from the package manager the tap intent is made another way;
		// the test asserts that two messages end up with pending intents that are not equal.
		shadowOf(app.getPackageManager()).removeReceiver(new ComponentName(app, PushReceiver.class));
		initWithCatchingBuilder();
		server.send("{\"type\":\"custom\",\"msgId\":\"7101\",\"content\":\"One\",\"builderId\":1}");
		server.send("{\"type\":\"custom\",\"msgId\":\"7102\",\"content\":\"Two\",\"builderId\":1}");
		// Polled in arrival order, so first belongs to 7101 and second to 7102.
		Notification first = built.poll(5, TimeUnit.SECONDS), second = built.poll(5, TimeUnit.SECONDS);
		// Only the second intent is waited for, since the first message was built earlier.
		for (int i = 0; second.contentIntent == null && i < 100; i++) {
			Thread.sleep(50);
		}
		assertNotEquals(first.contentIntent, second.contentIntent);
	}

	@Test
	public void localNotificationStopsAtTheBlankTable() {
		JPushLocalNotification ln = new JPushLocalNotification();
		ln.setBuilderId(1);
		ln.setTitle("t");
		ln.setContent("c");
		ln.setNotificationId(5);
		// Due three seconds ahead so it cannot fire during the test.
		ln.setBroadcastTime(System.currentTimeMillis() + 3000);
		try {
			// The test expects SQLiteException here; fail() runs only if the call returns.
			JPushInterface.addLocalNotification(activity, ln);
			fail();
		} catch (SQLiteException e) {
			// the table and column names of MessageDao are blanked: the store cannot be created
		}
		try {
			// Removing by notification id 5 is expected to throw as well.
			JPushInterface.removeLocalNotification(activity, 5);
			fail();
		} catch (SQLiteException e) {
		}
	}

	/** The SDK's intent for a message, delivered to the named activity as the system would. */
	<T extends Activity> T open(Class<T> cls, PushMessage m) {
		Intent intent = PushUtils.buildPushIntent(app, m, false);
		// The action is empty, so the intent is made explicit with setClass before the activity is
		// built.
		assertEquals("", intent.getAction()); // a blanked table entry: no activity answers it, so the class is named
		T a = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
		// Advancing two seconds of main-looper time runs anything the activity posted with a delay
		// up to that length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return a;
	}

	/** Blanked extra names put every extra under one key: the intent holds the last value only. */
	static Object onlyExtra(Intent intent) {
		// Asserts there is one key and returns its value, whatever the key is.
		assertEquals(1, intent.getExtras().size());
		return intent.getExtras().get(intent.getExtras().keySet().iterator().next());
	}

	void awaitReceipt(String body) throws InterruptedException {
		// Receipts before the match are consumed and lost, so callers must await them in the order
		// they are sent; a null from the server ends the loop and fails the test.
		for (String r; (r = server.nextReceipt()) != null;) {
			if (r.equals(body)) {
				return;
			}
		}
		fail("no receipt " + body);
	}

	@Test
	public void richPageAndSubMessageList() throws Exception {
		initWithCatchingBuilder();
		RichPushMessage rich = new RichPushMessage();
		rich.messageId = "8001";
		rich.url = "http://push.sdk.example/page.html";
		PushActivity a = open(PushActivity.class, rich);
		View content = a.findViewById(android.R.id.content);
		// A rich message without fullScreen shows a RichMessageView holding a WebView that has
		// loaded the message url.
		assertNotNull(Screen.find(content, RichMessageView.class));
		WebView web = Screen.find(content, WebView.class);
		assertEquals(rich.url, shadowOf(web).getLastLoadedUrl());
		// A receipt is a code followed by the message id: 1000 then 8001.
		awaitReceipt("10008001");
		PushWebViewClient client = (PushWebViewClient) shadowOf(web).getWebViewClient();
		// The web view client returns true for a new url and starts an activity with that url as
		// its data instead of loading it in place.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://push.sdk.example/next.html"));
		assertEquals("http://push.sdk.example/next.html", shadowOf(a).getNextStartedActivity().getDataString());
		try {
			// The first visible Button in the content view; its click is expected to throw
			// NullPointerException.
			Screen.find(content, Button.class).performClick();
			fail();
		} catch (NullPointerException e) {
			// ConfirmClickListener reports 1006, then stops at the blanked notification service name
		}
		// The 1006 receipt for 8001 still arrives although the click threw.
		awaitReceipt("10068001");

		// With fullScreen set the same message is shown in a MediaView, whose button finishes the
		// activity.
		rich.fullScreen = true;
		PushActivity full = open(PushActivity.class, rich);
		View media = Screen.find(full.findViewById(android.R.id.content), MediaView.class);
		Screen.find(media, Button.class).performClick();
		assertTrue(full.isFinishing());

		PushMessage list = new PushMessage();
		list.subMessages = new ArrayList<PushMessage>();
		for (int i = 0; i < 2; i++) {
			AppMessage sub = new AppMessage();
			// "810" plus i gives ids 8100 and 8101.
			sub.messageId = "810" + i;
			list.subMessages.add(sub);
		}
		ListViewActivity l = open(ListViewActivity.class, list);
		GridView grid = Screen.find(l.findViewById(android.R.id.content), GridView.class);
		assertEquals(2, grid.getAdapter().getCount());
		View recycled = grid.getAdapter().getView(0, null, grid);
		// Passing position 0's view as convertView for position 1 checks that a recycled view is
		// rebound: its text must become 8101.
		assertEquals("8101", Screen.find(grid.getAdapter().getView(1, recycled, grid), TextView.class).getText().toString());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent started = shadowOf(l).getNextStartedActivity();
		// assertSame: the started intent's one extra is the very sub-message instance at position
		// 1.
		assertSame(list.subMessages.get(1), onlyExtra(started));
		// Clicking the item clears its isNew flag.
		assertFalse(list.subMessages.get(1).isNew);
		// The started intent carries the package name as a category.
		assertTrue(started.hasCategory(app.getPackageName()));
	}

	@Test
	public void fileMessageIsDownloadedWithProgress() throws Exception {
		initWithCatchingBuilder();
		// 65536 zero bytes, sent by the handler in two halves of 32768.
		final byte[] body = new byte[65536];
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// An array so the handler thread can hand the flag back to the test thread.
		final boolean[] progressShown = new boolean[1];
		// Port 0 lets the system pick a free port, read back below from getAddress.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/f.bin", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The full length is announced first so the client can measure progress before the
				// body is complete.
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body, 0, 32768);
				out.flush();
				// After the first half, waits up to 5 s (100 times 50 ms) for any notification to
				// be posted, which records whether progress was shown mid-download, then sends the
				// second half.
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
			// Waits up to 5 s for a started service; the first one popped must be DownloadService
			// or the next assert fails.
			for (int i = 0; i < 100 && dl == null; i++) {
				Thread.sleep(50);
				dl = shadowOf(app).getNextStartedService();
			}
			assertEquals(DownloadService.class.getName(), dl.getComponent().getClassName());
			// Robolectric does not run started services, so the download service is built and
			// given the intent here.
			Robolectric.buildService(DownloadService.class, dl).create().startCommand(0, 1);
			// Code 1001 followed by message id 9001, sent once the download has ended.
			awaitReceipt("10019001");
			// The flags and path are read from the message object held in the started intent.
			PushMessage m = (PushMessage) onlyExtra(dl);
			assertTrue(m.isFile() && m.downloadSucceeded);
			// The downloaded file must hold all 65536 bytes.
			assertEquals(body.length, new File(m.filePath).length());
			assertTrue(progressShown[0]);
		} finally {
			http.stop(0);
		}
	}

	/**
	 * A concrete subclass so Robolectric can build an InstrumentedActivity.
	 */
	public static class TrackedActivity extends InstrumentedActivity {
	}

	@Test
	public void pageStatisticsStopAtTheBlankCallerCheck() {
		try {
			// Building the activity is expected to throw SecurityException; fail() runs only if it
			// does not.
			Robolectric.buildActivity(TrackedActivity.class).setup();
			fail();
		} catch (SecurityException e) {
			// PageTracker looks for its caller's frame under a blanked method name
		}
	}

	@Test
	public void lifecycleMonitorRunsOnWithoutALauncherFromTheBlankQuery() {
		// A static flag, reset in finally so it does not leak into other tests.
		ActivityMonitorConfig.enabled = true;
		try {
			ActivityMonitorConfig.registerLifecycle(app);
			// the launcher activity is looked up by a blanked action: nothing resolves, so no state is shown
			Robolectric.buildActivity(Activity.class).setup().pause().resume();
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(0, shadowOf(nm).size());
		} finally {
			ActivityMonitorConfig.enabled = false;
		}
	}
}
