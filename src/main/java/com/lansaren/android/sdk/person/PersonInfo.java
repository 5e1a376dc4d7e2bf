/*
 * Inflates the eyu_person_info layout and fills its text with the user name and uid of the first
 * account returned by AppUtil.getUserData. When no account is saved, the layout's text stays as it
 * is.
 */
package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansaren.android.sdk.model.UserData;
import com.lansaren.android.sdk.util.AppUtil;
import com.lansaren.android.sdk.util.ResourceUtil;

/**
 * 个人资料：当前帐号与uid
 */
public class PersonInfo extends ScrollView {

	public PersonInfo(Activity activity) {
		super(activity);
		inflate(activity, ResourceUtil.getLayoutId(activity, "eyu_person_info"), this);
		UserData userData = AppUtil.getUserData();
		if (userData != null) {
			((TextView) findViewById(ResourceUtil.getId(activity, "eyu_person_info_name_tv")))
					.setText("帐号：" + userData.getUserName() + "\nUID：" + userData.getUid());
		}
	}
}
