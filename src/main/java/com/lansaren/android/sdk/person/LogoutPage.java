package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.widget.ScrollView;

/**
 * 注销帐号
 */
public class LogoutPage extends ScrollView {

	public LogoutPage(Activity activity, String userName) {
		super(activity);
	}
}
