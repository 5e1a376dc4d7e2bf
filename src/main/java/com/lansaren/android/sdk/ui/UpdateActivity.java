/*
 * Has no layout, views or listeners of its own. processLogic opens LoginActivity and finishes
 * itself only when the intent's type extra equals PayManager.INTENT_LOGOUT; with any other type it
 * stays open and does nothing.
 */
package com.lansaren.android.sdk.ui;

import android.content.Intent;

/**
 * 注销后由此回到登录界面
 */
public class UpdateActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		if (PayManager.INTENT_LOGOUT.equals(getIntent().getStringExtra(PayManager.INTENT_TYPE))) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
