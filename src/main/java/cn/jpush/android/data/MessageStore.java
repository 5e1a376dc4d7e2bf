package cn.jpush.android.data;

import android.content.Context;

/** Keeps the receipts that could not be sent (tag -> message ids), for a later send. */
public final class MessageStore {
	public static void save(Context context, String tag, String msgId) {
		// A null context saves nothing.
		if (context == null) {
			return;
		}
		android.content.SharedPreferences prefs = context.getSharedPreferences("jpush_unsent", Context.MODE_PRIVATE);
		String ids = prefs.getString(tag, "");
		// Ids are appended comma-separated with no leading comma; a repeated id is stored again.
		prefs.edit().putString(tag, ids.length() == 0 ? msgId : ids + "," + msgId).commit();
	}
}
