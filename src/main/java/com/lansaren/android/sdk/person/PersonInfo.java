package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.widget.ScrollView;

/**
 * 个人资料
 */
public class PersonInfo extends ScrollView {

	public PersonInfo(Activity activity) {
		super(activity);
	}
}
