package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry for apps: starts the plug-in's payment activity for a result. The result Intent carries
 * "pay_result": "success", "fail" or "cancel".
 */
public final class UPPayAssistEx {
	/**
	 * tn is the order's transaction number, mode "00" for production or "01" for test. The two
	 * reserved arguments are passed as null.
	 */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String reserved1,
			String reserved2, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("paydata", tn);
		intent.putExtra("ex_mode", mode);
		// The result comes back under request code 10. reserved1 and reserved2 are not put in the
		// intent.
		activity.startActivityForResult(intent, 10);
	}
}
