/*
 * Builds the logout page from the eyu_person_logout layout and shows the given user name in its
 * account text. A tap on the logout button logs out through PayManager and then finishes the
 * activity passed in.
 */
package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ScrollView;

import com.lansaren.android.sdk.ui.PayManager;
import com.lansaren.android.sdk.util.ResourceUtil;

/**
 * 注销帐号：注销后回到登录界面
 */
public class LogoutPage extends ScrollView {

	public LogoutPage(final Activity activity, String userName) {
		super(activity);
		inflate(activity, ResourceUtil.getLayoutId(activity, "eyu_person_logout"), this);
		((TextView) findViewById(ResourceUtil.getId(activity, "eyu_person_logout_account_tv")))
				.setText("当前帐号：" + userName);
		findViewById(ResourceUtil.getId(activity, "eyu_person_logout_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayManager.getInstance().logout();
				// Finishing the hosting activity, not only this view, closes the whole screen the
				// page sits in.
				activity.finish();
			}
		});
	}
}
