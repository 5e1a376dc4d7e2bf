package com.lansaren.android.sdk.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.lansaren.android.sdk.util.CommonUtil;

/**
 * 检测设备上是否有支付宝安全支付服务；没有时提示用户
 */
public class MobileSecurePayHelper {
	public static final String MSP_PACKAGE = "com.alipay.android.app";
	private Activity activity;

	public MobileSecurePayHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns true when the payment package is installed. Otherwise it shows its own info dialog
	 * and returns false, so callers need no message of their own.
	 */
	public boolean detectMobile_sp() {
		try {
			// Flags are 0 because only whether the package exists matters.
			activity.getPackageManager().getPackageInfo(MSP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			CommonUtil.showInfoDialog(activity, "提示", "您的设备未安装支付宝安全支付服务，请安装后再支付。",
					android.R.drawable.ic_dialog_info, null, null, false);
			return false;
		}
	}
}
