// Stand-in for cocos2d-x's Cocos2dxHelper: the package name, the engine's storage paths (on the
// external card) and the device id.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Environment;
import android.provider.Settings;

public class Cocos2dxHelper {
	static Cocos2dxActivity sActivity = null;
	private static String sPackageName = "";

	public static void initResPath(Activity activity) {
		sPackageName = activity.getPackageName();
	}

	public static String getCocos2dxPackageName() {
		return sPackageName;
	}

	public static boolean isUseExternalStorage() {
		return true;
	}

	public static String getExternalDocPath() {
		return Environment.getExternalStorageDirectory() + "/" + sPackageName + "/doc";
	}

	public static String getExternalAssetPath() {
		return Environment.getExternalStorageDirectory() + "/" + sPackageName + "/assets";
	}

	public static void setExternalOperatorPath(String path) {
	}

	public static String getDeviceId() {
		String id = Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
