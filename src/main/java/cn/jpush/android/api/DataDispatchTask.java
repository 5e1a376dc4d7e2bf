/*
 * Carries a Context and a PushMessage so that NotificationHelper.handleMessage can be run later by
 * whatever thread executes this Runnable.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

final class DataDispatchTask implements Runnable {
	
	final Context     context;
	final PushMessage payload;

	DataDispatchTask(Context context, PushMessage message){
		this.context = context;
		this.payload = message;
	}
    
	@Override
	public final void run() {
		NotificationHelper.handleMessage(context, payload);
	}
	

}
