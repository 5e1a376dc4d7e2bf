package com.unionpay.uppay.util;

import android.content.Context;

import com.unionpay.uppay.ModelProvider;
import com.unionpay.uppay.model.PaymentState;

public final class AppResources {
	/**
	 * The context must be the payment activity, which provides the session's state.
	 */
	public static PaymentState getPaymentState(Context context) {
		// A context that is not a ModelProvider, such as the application context, throws
		// ClassCastException.
		return (PaymentState) ((ModelProvider) context).getModel();
	}
}
