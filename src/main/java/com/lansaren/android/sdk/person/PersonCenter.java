package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

/**
 * 个人中心主页
 */
public class PersonCenter extends ScrollView {
	private PersonClickListener listener;

	public PersonCenter(Activity activity, String userName) {
		super(activity);
	}

	public void setOnPersonClickListener(PersonClickListener listener) {
		this.listener = listener;
	}

	public interface PersonClickListener {
		void onSQClick(View v);

		void onPersonInfoClick(View v);

		void onLogoutClick(View v);

		void onAccountClick(View v);
	}
}
