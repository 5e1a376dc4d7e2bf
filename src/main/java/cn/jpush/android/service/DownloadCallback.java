/*
 * Receives events for the download DownloadService is running, and every method acts on
 * service.currentTask, so it assumes that task is the one this callback was made for. Progress
 * updates the notification unless silent. A finish cancels that notification and reports codes on
 * failure. Completion records where the file landed, reports a result code and asks
 * DownloadHandler to remove the notification 500 ms later.
 */
package cn.jpush.android.service;

import cn.jpush.android.data.AppMessage;
import cn.jpush.android.data.ConditionChecker;
import cn.jpush.android.data.ResourceMessage;
import cn.jpush.android.util.LogUtil;
import cn.jpush.android.util.PushUtils;

final class DownloadCallback implements TaskCallback
{
	final DownloadService service;
	final boolean silent;
	final int notificationId;

	DownloadCallback(DownloadService service, boolean silent, int notificationId)
	{
		this.service = service;
		this.silent = silent;
		this.notificationId = notificationId;
	}

	@Override
	public final void onFinished(int result)
	{
		// Removes the progress notification first, whatever the result.
		service.notificationManager.cancel(notificationId);

		if (DownloadTask.isFailure(result))
		{
			service.currentTask.downloadFailed = true;
			ServiceInterface.reportAction(service.currentTask.messageId, 1011, service);

			String rid;
			try
			{
				// Only app messages carry a rid; for any other task the cast throws and the catch
				// falls back to an empty rid.
				rid = ((AppMessage)service.currentTask).rid;
			}
			catch (Exception e)
			{
				rid = "";
			}
			// Sends code 1022 together with the device info JSON built from that rid.
			ServiceInterface.reportActionResult(service.currentTask.messageId, 1022, PushUtils.getDeviceInfoJson(service, rid), service);
		}

		// Set on success and failure alike, before the service is told the outcome.
		service.currentTask.downloadFinished = true;
		service.onDownloadFinished(notificationId, service.currentTask, result);
	}

	@Override
	public final void onProgress(long transferred, long total)
	{
		// Example: 512 of 2048 bytes gives 0.25 * 100, so progress is 25.
		int progress = (int)(((float)transferred / (float)total) * 100);

		new StringBuilder(strings[2]).append(progress).append(strings[0]).append(transferred).append(strings[1]).append(total).toString();
		LogUtil.flush();

		if (!silent)
		{
			service.updateProgress(service.currentTask, notificationId, transferred, total);
		}
	}

	@Override
	public final void onComplete(String downloadPath, boolean pk)
	{
		service.currentTask.downloadSucceeded = true;
		DownloadService.pendingDownloads.remove(service.currentTask);

		// 1001 stays the code for files and for apps whose condition check fails; a matched app
		// gets 1003, a resource 1004, and pk overrides all of them with 1013.
		int resultCode = 1001;
		if (service.currentTask.isApp())
		{
			AppMessage am = (AppMessage)service.currentTask;

			am.downloadPath = downloadPath;
			// Reset before the check, so a failed check always leaves it false.
			am.conditionMatched = false;
			if (ConditionChecker.check(am.conditionKey, am.conditionValue, service))
			{
				am.conditionMatched = true;
				resultCode = 1003;
			}
		}
		else if (service.currentTask.isResource())
		{
			ResourceMessage nf = (ResourceMessage)service.currentTask;
			nf.resourcePath = downloadPath;
			resultCode = 1004;
		}
		else if (service.currentTask.isFile())
		{
			service.currentTask.filePath = downloadPath;
		}

		if (pk)
		{
			resultCode = 1013;
		}
		ServiceInterface.reportAction(service.currentTask.messageId, resultCode, service);

		// Files keep their notification; other types have it cancelled by DownloadHandler after
		// 500 ms, with the notification id as the message's what.
		if (!service.currentTask.isFile())
		{
			service.handler.sendEmptyMessageDelayed(notificationId, 500L);
		}

		service.currentTask.downloadFinished = true;
		service.onDownloadComplete(service.currentTask);
	}

	private static final String[] strings;
	static
	{
		String s = "";
		// stringId steps from -1 to 0 to 1, so the loop makes three passes filling slots 0, 1 and
		// 2, and leaves on the third.
		int stringId = -1;
		String[] decrypted = new String[3];
		int si = 0;
		while (true)
		{
			char[] cs = s.toCharArray();
			int csLen = cs.length;
			int key = 0;
			// each character is XORed with a five-value rolling key
			if (csLen > 0) do
			{
				char c = cs[key];
				switch (key % 5)
				{
				case 0:
					cs[key] = (char)(c ^ 99);
					break;
				case 1:
					cs[key] = (char)(c ^ 31);
					break;
				case 2:
					cs[key] = (char)(c ^ 115);
					break;
				case 3:
					cs[key] = (char)(c ^ 107);
					break;
				default:
					cs[key] = (char)(c ^ 110);
					break;
				}
				key++;
			}
			while (csLen > key);
			s = new String(cs).intern();
			switch (stringId)
			{
			case 0:
				decrypted[si] = s;
				s = "";
				si = 2;
				stringId = 1;
				continue;
			case 1:
				decrypted[si] = s;
				break;
			default:
				decrypted[si] = s;
				s = "";
				si = 1;
				stringId = 0;
				continue;
			}
			break;
		}
		strings = decrypted;
	}
}
