package cn.jpush.android.data;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.util.PushUtils;

/** After an app download: true when the package named by the condition key is already installed. */
public final class ConditionChecker {
	public static boolean check(String key, String value, Context context) {
		// A null or empty key is false without asking about installed packages.
		return !TextUtils.isEmpty(key) && PushUtils.isPackageInstalled(context, key);
	}
}
