/*
 * Builds the extras for each way of invoking the payment plug-in and starts PayActivityEx for a
 * result under REQUEST_CODE. startPluginPay does exactly what startMobilePay does. The web variant
 * passes a uri and a result action instead of pay data.
 */
package com.unionpay.pluginEx;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivityEx;

/**
 * Starts the payment screen for each way of invoking the plug-in. PayActivity.onActivityResult
 * takes the answer under request code 100.
 */
public final class PluginLauncher {
	public static final int REQUEST_CODE = 100;

	public static void startMobilePay(Activity activity, String payData, String appId, String mode) {
		start(activity, new Intent().putExtra("paydata", payData).putExtra("appID", appId)
				.putExtra("ex_mode", mode));
	}

	public static void startWebPay(Activity activity, String uppayUri, String resultIntentAction) {
		start(activity, new Intent().putExtra("uppayuri", uppayUri)
				.putExtra("resultIntentAction", resultIntentAction));
	}

	public static void startPluginPay(Activity activity, String payData, String appId, String mode) {
		startMobilePay(activity, payData, appId, mode);
	}

	public static void startPaaPay(Activity activity, String payData, String tencentWID,
			String tencentUID, String mode) {
		start(activity, new Intent().putExtra("paydata", payData).putExtra("tencentWID", tencentWID)
				.putExtra("tencentUID", tencentUID).putExtra("ex_mode", mode));
	}

	/**
	 * setClass points every entry point at PayActivityEx, and the caller's onActivityResult tells
	 * this answer apart by REQUEST_CODE.
	 */
	private static void start(Activity activity, Intent intent) {
		intent.setClass(activity, PayActivityEx.class);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
