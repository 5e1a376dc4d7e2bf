package com.mokredit.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the mo9 (mokredit) payment activity (billing). It answers at once with
 * pay_result "fail"; only a test's own call to setPaid(true) makes it answer "success".
 */
public class MktPayment extends Activity {
	private static volatile boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "fail"));
		finish();
	}
}
