package cn.jpush.android;

import android.content.Context;

/** SDK-wide values: set by JPushInterface.init and read across the SDK. */
public final class PushConstants {
	/**
	 * Each field keeps this default until something assigns it.
	 */
	public static Context appContext = null;
	public static String clientTag = null;
	public static String appKey = null;
	public static boolean activityCheckDisabled = false;
}
