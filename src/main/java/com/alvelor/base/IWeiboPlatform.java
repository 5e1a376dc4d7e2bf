/*
 * Contract for a Weibo SDK adapter: initialise it with an Activity, then call enter.
 */
package com.alvelor.base;

import android.app.Activity;

public interface IWeiboPlatform {
	/**
	 * Interface fields are implicitly static and final, so this is always null and can never be
	 * assigned.
	 */
	public final static Activity sContext = null;
	
	public void initWeiboSdk(Activity context);
	public int enter(int type, String param);
}
