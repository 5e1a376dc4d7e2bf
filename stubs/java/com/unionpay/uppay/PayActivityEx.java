/*
 * Stand-in for the plug-in's payment screen for tn orders (the screen that takes the card and pays
 * through UPPayEngine). It shows the order it was given and answers at once with the engine's
 * result, which is always "fail" (unpaid), under "pay_result".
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
		holder.state.orderNo = getIntent().getStringExtra("paydata");
		TextView order = new TextView(this);
		order.setText(holder.state.orderNo);
		setContentView(order);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", holder.engine.pay()));
		finish();
	}
}
