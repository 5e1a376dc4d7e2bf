/*
 * Stand-in for the plug-in's payment engine, the client of the bank's payment server for tn orders.
 * Nothing here talks to a bank: every payment answers "fail" (unpaid).
 */
package com.unionpay.mpay.utils;

import android.content.Context;

import com.unionpay.uppay.PayState;

public final class UPPayEngine {
	private PayState state = null;

	public UPPayEngine(Context context) {
	}

	public void bindState(PayState state) {
		this.state = state;
	}

	/** Pays the bound order: always unpaid. */
	public String pay() {
		state.errorCode = -1;
		return "fail";
	}
}
