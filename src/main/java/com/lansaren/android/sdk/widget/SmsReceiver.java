/*
 * Handles SMS broadcasts: rebuilds each message from the pdus extra and passes its body to the
 * listener when the originating address exactly equals the sender given at construction.
 * Registering the receiver is up to the caller, and broadcasts without extras or pdus are ignored.
 */
package com.lansaren.android.sdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 收到指定号码发来的短信时，把短信内容交给监听者
 */
public class SmsReceiver extends BroadcastReceiver {
	private String sender;
	private SmsListener listener;

	public SmsReceiver(String sender, SmsListener listener) {
		this.sender = sender;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || bundle.get("pdus") == null) {
			return;
		}
		// One broadcast can carry several pdus; each matching one triggers its own callback, so a
		// message split into parts reaches the listener part by part.
		for (Object pdu : (Object[]) bundle.get("pdus")) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			if (message != null && sender.equals(message.getOriginatingAddress()) && listener != null) {
				listener.onSmsReceive(message.getMessageBody());
			}
		}
	}

	public interface SmsListener {
		void onSmsReceive(String content);
	}
}
