/*
 * Stand-in for the plug-in's built-in payment screen (card, SMS and password entry driven by the
 * native engine). It shows the order from the session's PaymentState; its pay button answers
 * "fail" (unpaid) and the back key "cancel", both through PayActivity.exitWithResult.
 */
package com.unionpay.uppay.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.model.PaymentState;
import com.unionpay.uppay.util.UiStrings;

public class MainView extends LinearLayout {
	public MainView(final PayActivity activity) {
		super(activity);
		setOrientation(VERTICAL);
		PAAInfo order = ((PaymentState) activity.getModel()).paaInfo;
		TextView info = new TextView(activity);
		info.setText(UiStrings.orderInfoHeader + "\n" + order.getMerchantName() + "\n"
				+ order.getOrderId() + "\n" + order.getTransAmount() + " " + order.getTransCurrency());
		addView(info);
		Button pay = new Button(activity);
		pay.setText(UiStrings.payNowButton);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.exitWithResult("fail");
			}
		});
		addView(pay);
		activity.setBackAction(new Runnable() {
			@Override
			public void run() {
				activity.exitWithResult("cancel");
			}
		});
	}
}
