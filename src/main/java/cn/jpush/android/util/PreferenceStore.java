package cn.jpush.android.util;

import android.content.Context;

/** PrefsUtil's store in the instance form that the page statistics use. */
public final class PreferenceStore {
	private static final PreferenceStore instance = new PreferenceStore();

	public static PreferenceStore getInstance() {
		return instance;
	}

	public long getLong(Context context, String key, long defValue) {
		return PrefsUtil.prefs(context).getLong(key, defValue);
	}

	public void putLong(Context context, String key, long value) {
		PrefsUtil.prefs(context).edit().putLong(key, value).commit();
	}

	public String getString(Context context, String key, String defValue) {
		return PrefsUtil.getString(context, key, defValue);
	}

	public void putString(Context context, String key, String value) {
		PrefsUtil.putString(context, key, value);
	}
}
