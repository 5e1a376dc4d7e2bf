package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.os.Handler;
import android.widget.ScrollView;

/**
 * 修改密码
 */
public class PasswordPage extends ScrollView {

	public PasswordPage(Activity activity, String passport, Integer uid, String dsid, String deviceno,
			String operator, String pext, String source, String game, String appkey, Handler handler) {
		super(activity);
	}

	public void submit() {
	}
}
