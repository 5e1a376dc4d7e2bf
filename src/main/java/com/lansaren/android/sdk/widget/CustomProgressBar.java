/*
 * A default-style ProgressBar built from an activity, with no behavior of its own.
 */
package com.lansaren.android.sdk.widget;

import android.app.Activity;
import android.widget.ProgressBar;

/**
 * 欢迎页上的进度圈
 */
public class CustomProgressBar extends ProgressBar {

	public CustomProgressBar(Activity activity) {
		super(activity);
	}
}
