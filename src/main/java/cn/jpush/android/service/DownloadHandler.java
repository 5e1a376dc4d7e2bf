/*
 * Handler where every message cancels the notification whose id is msg.what;
 * DownloadCallback.onComplete sends such messages 500 ms after non-file downloads.
 */
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.NotificationHelper;

final class DownloadHandler extends Handler
{
	final DownloadService service;

	DownloadHandler(DownloadService service)
	{
        this.service = service;
	}

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        NotificationHelper.cancelNotification(service, msg.what);
    }
}
