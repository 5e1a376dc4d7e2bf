/*
 * Keeps one socket to the push server open for the service's lifetime. onCreate copies the
 * configured host and port into ServiceInterface, schedules a repeating alarm and calls connect.
 * Outgoing lines wait in an outbox under the service's lock until a writer exists. When the read
 * loop ends, a restart is posted 30 seconds later unless the service is shutting down or already
 * restarting.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.jpush.android.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the connection to the push server (meta-data JPUSH_SERVER, "host:port") on its own thread:
 * one JSON object a line each way. Messages go to ServiceInterface off that thread; alias and tags go up.
 */
public class PushService extends Service {
	public static final String EXTRA_ALIAS = "alias";
	public static final String EXTRA_TAGS = "tags";
	private static final String PREFS = "jpush_service";

	public static boolean logEnabled = false;
	public static int logLevel = 0;
	public static long serviceThreadId = -1;
	/**
	 * Static: set in onCreate and cleared in onDestroy. ServiceInterface.isServiceStopped reads
	 * it, and the connection thread checks it before scheduling a restart.
	 */
	static boolean running = false;

	boolean restarting = false;
	private Socket socket;
	private Writer writer;
	private final List<String> outbox = new ArrayList<String>();
	private final ExecutorService deliverer = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static long getServiceTime(Context context) {
		// Returns the server's stored uid, 0 until a uid line arrives; getServiceToken likewise
		// returns null until then.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("uid", 0);
	}

	public static String getServiceToken(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		try {
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Both ServiceInterface host pairs get the same value. A missing key, missing
			// meta-data or a value without a port lands in the catch and leaves the fields as they
			// were.
			String[] server = meta.getString("JPUSH_SERVER").split(":");
			ServiceInterface.defaultHost = ServiceInterface.alternateHost = server[0];
			ServiceInterface.defaultPort = ServiceInterface.alternatePort = Integer.parseInt(server[1]);
		} catch (Exception e) {
			LogUtil.error();
		}
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// First fires five minutes (300000 ms) after creation, then every five minutes, on
		// wall-clock time without waking the device.
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 300000L, 300000L,
				PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0));
		connect();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			try {
				String alias = intent.getStringExtra(EXTRA_ALIAS);
				ArrayList<String> tags = intent.getStringArrayListExtra(EXTRA_TAGS);
				if (alias != null) {
					// Alias and tags go up as separate lines, e.g. {"alias":"a"} then
					// {"tags":["x","y"]}.
					send(new JSONObject().put(EXTRA_ALIAS, alias).toString());
				}
				if (tags != null) {
					send(new JSONObject().put(EXTRA_TAGS, new JSONArray(tags)).toString());
				}
			} catch (Exception e) {
				LogUtil.error();
			}
		}
		// Sticky, so the system recreates the service after a kill, with a null intent that the
		// check above skips.
		return START_STICKY;
	}

	private synchronized void send(String line) {
		outbox.add(line);
		flushOutbox();
	}

	private synchronized void flushOutbox() {
		if (writer == null) {
			return;
		}
		try {
			for (String line : outbox) {
				// A write failure leaves the whole outbox in place, so lines written before it are
				// sent again on the next flush.
				writer.write(line + "\n");
			}
			writer.flush();
			outbox.clear();
		} catch (Exception e) {
			LogUtil.error();
		}
	}

	/** Opens the connection on a new thread and reads the server's lines until it closes. */
	void connect() {
		new Thread(new Runnable() {
			public void run() {
				serviceThreadId = Thread.currentThread().getId();
				try {
					Socket s = new Socket();
					// Connects outside the lock with a 20-second timeout; only installing the
					// writer and flushing happen under it.
					s.connect(new InetSocketAddress(ServiceInterface.defaultHost, ServiceInterface.defaultPort), 20000);
					synchronized (PushService.this) {
						socket = s;
						writer = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
						flushOutbox();
					}
					BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						// A line that is not a JSON object throws, ending the loop just as a
						// closed stream does.
						received(new JSONObject(line));
					}
				} catch (Exception e) {
					LogUtil.error();
				}
				// After onDestroy clears running and closes the socket, the failing read ends here
				// without a restart.
				if (running && !restarting) {
					handler.postDelayed(new RestartTask(PushService.this), 30000L);
				}
			}
		}).start();
	}

	private void received(JSONObject json) {
		if (json.has("uid")) {
			// A line carrying uid is the session reply; its uid and token replace the stored pair.
			getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("uid", json.optLong("uid"))
					.putString("token", json.optString("token")).commit();
		} else {
			deliverer.execute(new DeliverTask(this, ServiceInterface.parseMessage(json)));
		}
	}

	/** Closes the connection; stop also ends the service. */
	synchronized void close(boolean stop, boolean closeSocket, boolean keepOutbox) {
		if (closeSocket && socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
		socket = null;
		writer = null;
		if (!keepOutbox) {
			outbox.clear();
		}
		if (stop) {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		running = false;
		close(false, true, false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
