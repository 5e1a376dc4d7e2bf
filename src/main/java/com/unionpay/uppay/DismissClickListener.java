/*
 * Click listener that only dismisses its dialog. It holds the activity reference but does not use
 * it here, so the screen stays open.
 */
package com.unionpay.uppay;

import android.view.View;

import com.unionpay.uppay.widget.MessageDialog;

final class DismissClickListener implements View.OnClickListener {
	final MessageDialog dialog;
	final PayActivity activity;

	DismissClickListener(PayActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
