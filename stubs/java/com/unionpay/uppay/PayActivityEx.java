/*
 * Stand-in for the plug-in's payment screen for tn orders (the screen that takes the card and pays
 * through UPPayEngine). It shows the order it was given and answers at once with the engine's
 * result, which is always "fail" (unpaid): to an app under "pay_result"; to a browser (a web pay,
 * started with "uppayuri") as PayActivity.exitWithResult answers one, a broadcast of the given
 * "resultIntentAction" (or, without one, of "com.unionpay.uppay.resultURL") whose "ResultURL" is
 * "1", the code of "fail" (no result-URL prefix reaches this screen).
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PayActivityEx extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayEngineHolder holder = new PayEngineHolder(this, this);
		String uppayUri = getIntent().getStringExtra("uppayuri");
		holder.state.orderNo = uppayUri == null ? getIntent().getStringExtra("paydata") : uppayUri;
		TextView order = new TextView(this);
		order.setText(holder.state.orderNo);
		setContentView(order);
		String payResult = holder.engine.pay();
		if (uppayUri == null) {
			setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
		} else {
			String action = getIntent().getStringExtra("resultIntentAction");
			sendBroadcast(new Intent(action == null ? "com.unionpay.uppay.resultURL" : action)
					.putExtra("ResultURL", payResult.equalsIgnoreCase("fail") ? "1" : "0"));
		}
		finish();
	}
}
