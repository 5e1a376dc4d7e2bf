package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.AppMessage;
import cn.jpush.android.data.CustomMessageEntity;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.ResourceMessage;
import cn.jpush.android.data.RichPushMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Between the push connection and the rest of the SDK: message handling and the receipts sent back. */
public final class ServiceInterface {
	public static String defaultHost = null;
	public static int defaultPort = 0;
	public static String alternateHost = null;
	public static int alternatePort = 0;

	/** A downloadable message goes to DownloadService, any other is shown as a notification. */
	public static void processMessage(Context context, PushMessage message) {
		// Any message with a download URL, even a custom one, goes to DownloadService instead of
		// being shown.
		if (message.downloadUrl != null) {
			// The message crosses as a Serializable extra, so every field it holds must stay
			// serializable.
			context.startService(new Intent(context, DownloadService.class).putExtra(DownloadService.EXTRA_MESSAGE, message));
		} else {
			NotificationHelper.showNotification(context, message);
		}
	}

	/** One server line: "type" custom, rich, app, resource or file picks the kind; a list's items are "sub". */
	static PushMessage parseMessage(JSONObject json) {
		// A missing type reads as an empty string and takes the plain-message branch, as "file"
		// and unknown types do.
		String type = json.optString("type");
		PushMessage m;
		if ("custom".equals(type)) {
			CustomMessageEntity c = new CustomMessageEntity();
			c.isDeveloperMessage = true;
			c.notificationEnabled = true;
			c.messageBody = json.optString("content");
			m = c;
		} else if ("rich".equals(type) || "app".equals(type)) {
			RichPushMessage r = "app".equals(type) ? new AppMessage() : new RichPushMessage();
			r.url = json.optString("url");
			if (r instanceof AppMessage) {
				((AppMessage) r).appInfo.iconPath = json.optString("icon");
			}
			m = r;
		} else {
			m = "resource".equals(type) ? new ResourceMessage() : new PushMessage();
		}
		m.messageId = json.optString("msgId");
		m.title = json.optString("title");
		m.content = json.optString("content");
		m.extras = json.optString("extras");
		m.builderId = json.optInt("builderId");
		m.messageType = json.optInt("messageType");
		m.fullScreen = json.optBoolean("fullScreen");
		m.openExternal = json.optBoolean("openExternal");
		// isNull covers both a missing key and JSON null, which optString would turn into text.
		m.downloadUrl = json.isNull("downloadUrl") ? null : json.optString("downloadUrl");
		JSONArray sub = json.optJSONArray("sub");
		if (sub != null) {
			m.subMessages = new ArrayList<PushMessage>();
			for (int i = 0; i < sub.length(); i++) {
				// Recursive, so sub items may carry their own sub lists.
				m.subMessages.add(parseMessage(sub.optJSONObject(i)));
			}
		}
		return m;
	}

	/** A receipt: one datagram, tagged with the code, carrying the message id. */
	public static void reportAction(String msgId, int code, Context context) {
		reportActionResult(msgId, code, "", context);
	}

	public static void reportActionResult(String msgId, int code, String content, Context context) {
		// E.g. msgId "42" with content "ok" sends "42 ok"; null or empty content sends the id
		// alone.
		String payload = content == null || content.length() == 0 ? msgId : msgId + " " + content;
		// Encoded with the platform's default charset.
		new Thread(new UdpSendTask(String.valueOf(code), String.valueOf(payload).getBytes())).start();
	}

	public static boolean isServiceStopped(Context context) {
		// Reads PushService's static flag; the context is not used.
		return !PushService.running;
	}
}
