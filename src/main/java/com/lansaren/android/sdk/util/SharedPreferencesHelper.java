/*
 * Holds a single, eagerly created instance that reads and writes string values in named
 * SharedPreferences files. The device-number pair fixes the file and key from Constant and reads
 * back an empty string when nothing is stored.
 */
package com.lansaren.android.sdk.util;

import android.content.Context;

/**
 * SharedPreferences的读写
 */
public class SharedPreferencesHelper {
	private static SharedPreferencesHelper instance = new SharedPreferencesHelper();

	public static SharedPreferencesHelper getInstance() {
		return instance;
	}

	public String getDevicenoPreferences(Context context) {
		return getCommonPreferences(context, Context.MODE_PRIVATE, Constant.DEVICENO_FILE, Constant.DEVICENO, "");
	}

	public void setDevicenoPreferences(Context context, String deviceno) {
		setCommonPreferences(context, Context.MODE_PRIVATE, Constant.DEVICENO_FILE, Constant.DEVICENO, deviceno);
	}

	public String getCommonPreferences(Context context, int mode, String file, String key, String defValue) {
		return context.getSharedPreferences(file, mode).getString(key, defValue);
	}

	public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns, and the caller's
		// thread waits for it.
		context.getSharedPreferences(file, mode).edit().putString(key, value).commit();
	}
}
