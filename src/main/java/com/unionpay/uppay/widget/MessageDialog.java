package com.unionpay.uppay.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.unionpay.uppay.util.UiStrings;

import java.util.ArrayList;

/**
 * A message with a confirm button. A new dialog waits until its activity is in the foreground:
 * showPending, called from onResume, shows every waiting dialog.
 */
public class MessageDialog extends AlertDialog {
	/**
	 * While this is false, new dialogs are only queued until showPending runs.
	 */
	public static boolean isForeground = false;

	/**
	 * A static list shared by all activities. It holds each dialog and its context until shown.
	 * Use it only from the main thread, as it is not synchronized.
	 */
	private static final ArrayList<MessageDialog> pending = new ArrayList<MessageDialog>();

	private View.OnClickListener confirmListener = null;

	public MessageDialog(Context context) {
		super(context);
		// Back and outside taps do not close it, only the confirm button.
		setCancelable(false);
		setButton(BUTTON_POSITIVE, UiStrings.confirmButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (confirmListener != null) {
					confirmListener.onClick(getButton(BUTTON_POSITIVE));
				}
			}
		});
		// Queued even in the foreground, because the posted showPending shows it only after the
		// constructor returns.
		pending.add(this);
		if (isForeground) {
			// shown after the caller has set the message and the listener
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showPending();
				}
			});
		}
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public static void showPending() {
		// Dialogs show in creation order. Clearing afterwards means each queued dialog is shown
		// once.
		for (MessageDialog dialog : pending) {
			dialog.show();
		}
		pending.clear();
	}
}
