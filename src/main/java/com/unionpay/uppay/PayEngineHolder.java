/*
 * Pairs a new UPPayEngine with a fresh PayState bound to it, so the engine and its bound state are
 * reachable together through public fields.
 */
package com.unionpay.uppay;

import android.content.Context;

import com.unionpay.mpay.utils.UPPayEngine;

final class PayEngineHolder {
	final PayActivityEx activity;
	public PayState state = null;
	public UPPayEngine engine = null;

	public PayEngineHolder(PayActivityEx activity, Context context) {
		this.activity = activity;
		state = new PayState();
		engine = new UPPayEngine(context);
		engine.bindState(state);
	}
}
