package cn.jpush.android.util;

import android.os.Build;

/** The device's make and model, for the page statistics. */
public final class DeviceInfo {
	public static String getInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
