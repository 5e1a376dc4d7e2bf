package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences. */
public final class PrefsUtil {
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush_prefs", Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static short getSdkFlag(Context context) {
		return (short) getInt(context, "sdk_flag", 0);
	}
}
