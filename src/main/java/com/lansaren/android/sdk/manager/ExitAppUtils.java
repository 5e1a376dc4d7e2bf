package com.lansaren.android.sdk.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录SDK打开的界面，exit()只关闭这些界面
 */
public class ExitAppUtils {
	private static ExitAppUtils instance = new ExitAppUtils();
	private List<Activity> activities = new ArrayList<Activity>();

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void delActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		// Iterates over a copy so that delActivity, if called during the loop, cannot break the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared afterwards, so no finished activity stays in the list.
		activities.clear();
	}
}
