package com.lansaren.android.sdk.ui;

/**
 * 自选金额充值
 */
public class RechargeActivity extends BaseActivity {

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
	}
}
