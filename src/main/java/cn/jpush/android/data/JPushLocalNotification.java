/*
 * Carries a local notification's fields through setters. toJSON writes them to a JSON string, and
 * toMessage parses such a string back into a CustomMessageEntity for display.
 */
package cn.jpush.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/** A notification the app schedules itself; stored by NotificationScheduler as its JSON. */
public class JPushLocalNotification {
	private long builderId;
	private String title;
	private String content;
	private String extras;
	private long notificationId;
	private long broadcastTime;

	public void setBuilderId(long builderId) { this.builderId = builderId; }
	public void setTitle(String title) { this.title = title; }
	public void setContent(String content) { this.content = content; }
	public void setExtras(String extras) { this.extras = extras; }
	public void setNotificationId(long notificationId) { this.notificationId = notificationId; }
	public void setBroadcastTime(long broadcastTime) { this.broadcastTime = broadcastTime; }
	public long getNotificationId() { return notificationId; }
	public long getBroadcastTime() { return broadcastTime; }

	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so a null title, content or extras
			// is left out; toMessage's optString then yields an empty string.
			json.put("builderId", builderId).put("title", title).put("content", content).put("extras", extras)
					.put("notificationId", notificationId).put("broadcastTime", broadcastTime);
		} catch (JSONException e) {
		}
		return json.toString();
	}

	/** The message that PushReceiver shows when the stored JSON is broadcast. */
	public static CustomMessageEntity toMessage(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		CustomMessageEntity m = new CustomMessageEntity();
		// The notification id is required, since getLong throws when it is absent; it becomes the
		// message id, e.g. 42 becomes "42". broadcastTime is not read back.
		m.messageId = String.valueOf(o.getLong("notificationId"));
		// optInt narrows the stored long builder id to an int.
		m.builderId = o.optInt("builderId");
		m.title = o.optString("title");
		m.content = o.optString("content");
		m.extras = o.optString("extras");
		m.isDeveloperMessage = true;
		m.notificationEnabled = true;
		m.notificationType = 1;
		return m;
	}
}
