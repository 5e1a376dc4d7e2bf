/*
 * Declares a single check, checkUpdate, taking an info string and an Activity and returning a
 * boolean.
 */
package com.alvelor.base;

import android.app.Activity;

public interface IPackageUpdate {
	public boolean checkUpdate(String strInfo, Activity aActivity);
}
