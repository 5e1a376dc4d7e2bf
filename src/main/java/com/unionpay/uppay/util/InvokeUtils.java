package com.unionpay.uppay.util;

import com.unionpay.uppay.model.PaymentState;

public final class InvokeUtils {
	/**
	 * An app caller gets the result through setResult; a browser (method 1) through a broadcast.
	 */
	public static boolean isAppInvoke(PaymentState state) {
		// Every method other than 1, including 2 and 3, counts as an app invocation.
		return state.uiState.invokePluginMethod != 1;
	}
}
