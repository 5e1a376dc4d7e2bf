/*
 * Reads the launching intent's extras and, based on the invoke method held in the payment state,
 * hands the payment data to one of four PluginLauncher entry points. A plugin mode string is
 * resolved first and passed to the three app-style launches. The web launch instead takes a URL
 * and a result action from the extras.
 */
package com.unionpay.pluginEx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.uppay.model.PaymentState;
import com.unionpay.uppay.util.Logger;

public final class PluginDispatcher {
	private static String PLUGIN_MODE_KEY = "ex_mode";
	private static String PLUGIN_DATA_KEY = "paydata";
	private static String WEB_URL_KEY = "uppayuri";
	private static String TEST_MODE_KEY = "UseTestMode";	
	private static String RESULT_ACTION_KEY = "resultIntentAction";	

	public static void dispatch(Activity activity, PaymentState payModel) {
		Intent intent = activity.getIntent();
		Bundle bundle = intent.getExtras();
		Logger.debug("uppay", "Plugin.reqId=" + payModel.uiState.invokePluginMethod);
		// Mode resolution: an explicit mode extra wins. Otherwise a true test-mode flag gives
		// "01", and if neither applies "00" stays.
		String pluginMode = "00";
		if (bundle.getString(PLUGIN_MODE_KEY) != null) {
			pluginMode = bundle.getString(PLUGIN_MODE_KEY);
		} else if (bundle.getBoolean(TEST_MODE_KEY)) {
			pluginMode = "01";
		}
		// Any invoke method outside 0 to 3 launches nothing.
		switch (payModel.uiState.invokePluginMethod) {
		case 0:
			String payData = bundle.getString(PLUGIN_DATA_KEY);
			String appId = bundle.getString("appID");
			PluginLauncher.startMobilePay(activity, payData, appId, pluginMode);
			break;
		case 1:
			String webUrl = bundle.getString(WEB_URL_KEY);
			String actionName = bundle.getString(RESULT_ACTION_KEY);
			PluginLauncher.startWebPay(activity, webUrl, actionName);
			break;
		case 2:
			payData = bundle.getString(PLUGIN_DATA_KEY);
			appId = bundle.getString("appID");
			PluginLauncher.startPluginPay(activity, payData, appId, pluginMode);
			break;
		// Only this branch takes the two id values from the payment state rather than from the
		// extras.
		case 3:
			payData = bundle.getString(PLUGIN_DATA_KEY);
			String tencentWid = payModel.tencentWid;
			String tencentUid = payModel.tencentUid;
			PluginLauncher.startPaaPay(activity, payData, tencentWid, tencentUid, pluginMode);
			break;
		}
	}
}
