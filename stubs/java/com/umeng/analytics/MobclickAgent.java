// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): records every call it gets in
// the log (tag "MobclickAgent") and sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static void record(String call, Object... args) {
		StringBuilder sb = new StringBuilder(call);
		for (Object a : args) sb.append(' ').append(a);
		Log.i("MobclickAgent", sb.toString());
	}

	public static void updateOnlineConfig(Context c) { record("updateOnlineConfig"); }
	public static void onError(Context c) { record("onError"); }
	public static void onResume(Context c) { record("onResume"); }
	public static void onPause(Context c) { record("onPause"); }
	public static void onKillProcess(Context c) { record("onKillProcess"); }
	public static void onEvent(Context c, String id) { record("onEvent", id); }
	public static void onEvent(Context c, String id, String label) { record("onEvent", id, label); }
	public static void onEvent(Context c, String id, Map<String, String> map) { record("onEvent", id, map); }
	public static void onEventBegin(Context c, String id) { record("onEventBegin", id); }
	public static void onEventEnd(Context c, String id) { record("onEventEnd", id); }
	public static void onKVEventBegin(Context c, String id, Map<String, String> map, String flag) { record("onKVEventBegin", id, map, flag); }
	public static void onKVEventEnd(Context c, String id, String flag) { record("onKVEventEnd", id, flag); }
	public static void onEventDuration(Context c, String id, long ms) { record("onEventDuration", id, ms); }
	public static void onEventDuration(Context c, String id, String label, long ms) { record("onEventDuration", id, label, ms); }
	public static void onEventDuration(Context c, String id, Map<String, String> map, long ms) { record("onEventDuration", id, map, ms); }
}
