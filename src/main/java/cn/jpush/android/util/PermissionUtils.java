/*
 * Returns the permissions this app's manifest requests, read from PackageManager, or null when the
 * package lookup fails.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
	
	public static String[] getRequestedPermissions(Context context) {
		PackageManager pm = context.getPackageManager();
        try {
        	// GET_PERMISSIONS is required, or PackageInfo leaves requestedPermissions unfilled.
        	return pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
        	LogUtil.shutdown();
        	return null;
        }
	}
}
