/*
 * Runs once an image fetch ends. Neither the success flag nor the path is consulted, so the
 * notification is posted whether or not the image arrived.
 */
package cn.jpush.android.api;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.DownloadCallback;

/** After the notification's image download: report 1018 and have the updater post it. */
public class ImageDownloadCallback implements DownloadCallback {
	private final NotificationUpdater updater;
	private final int notifyId;
	private final PushMessage message;

	public ImageDownloadCallback(NotificationUpdater updater, int notifyId, PushMessage message) {
		this.updater = updater;
		this.notifyId = notifyId;
		this.message = message;
	}

	@Override
	public void onFinished(boolean success, String filePath) {
		ServiceInterface.reportAction(message.messageId, 1018, PushConstants.appContext);
		// The message's what is the notification id, which NotificationUpdater passes to notify.
		updater.sendEmptyMessage(notifyId);
	}
}
