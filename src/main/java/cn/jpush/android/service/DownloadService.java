/*
 * Each start command carrying a serialized message adds it to the shared pending list and queues a
 * job on a single-thread executor, so downloads run one after another. A job records the current
 * task, takes the message's notification id and runs DownloadTask on that thread into the
 * message's directory. Its callback holds the service and that id. The service stops itself once
 * the pending list is empty after a finish.
 */
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.PathUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads the file of an app, resource or file message, one at a time, with a progress notification. */
public class DownloadService extends Service {
	static final String EXTRA_MESSAGE = "message";
	/**
	 * Static and synchronized, so all service instances share it. Removal goes by object identity,
	 * since PushMessage keeps Object's equals.
	 */
	static Collection<PushMessage> pendingDownloads = Collections.synchronizedList(new ArrayList<PushMessage>());

	NotificationManager notificationManager;
	PushMessage currentTask;
	Handler handler;
	private Handler toastHandler;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		handler = new DownloadHandler(this);
		toastHandler = new ToastHandler(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final PushMessage message = intent == null ? null : (PushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
		if (message != null) {
			pendingDownloads.add(message);
			executor.execute(new Runnable() {
				public void run() {
					currentTask = message;
					int id = NotificationHelper.getNotificationId(message, 1);
					new DownloadTask(message.downloadUrl, PathUtil.getMessageDir(DownloadService.this, message.messageId),
							new DownloadCallback(DownloadService.this, false, id)).run();
				}
			});
		}
		// Not sticky: once the process is killed, the service is not recreated without a new
		// start.
		return START_NOT_STICKY;
	}

	void updateProgress(PushMessage message, int notificationId, long done, long total) {
		Notification n = new Notification(android.R.drawable.stat_sys_download, message.title, System.currentTimeMillis());
		n.flags = Notification.FLAG_ONGOING_EVENT;
		// Shows a percentage when the length is known, e.g. 4096 of 16384 bytes shows 25%. A total
		// of -1 or 0 shows the raw byte count instead.
		n.setLatestEventInfo(this, message.title, total > 0 ? (done * 100 / total) + "%" : done + "", null);
		notificationManager.notify(notificationId, n);
	}

	/** After any download: a failure is told by a toast; the service stops once nothing is pending. */
	void onDownloadFinished(int notificationId, PushMessage task, int result) {
		if (DownloadTask.isFailure(result)) {
			pendingDownloads.remove(task);
			// The toast handler's message what is the notification id.
			toastHandler.sendEmptyMessage(notificationId);
		}
		stopIfIdle();
	}

	void onDownloadComplete(PushMessage task) {
		stopIfIdle();
	}

	private void stopIfIdle() {
		if (pendingDownloads.isEmpty()) {
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
