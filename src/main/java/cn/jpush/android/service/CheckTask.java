/*
 * Runnable queued by NotificationScheduler.submitCheck that first broadcasts local notifications
 * already due, then posts expiry tasks for upcoming ones.
 */
package cn.jpush.android.service;

import android.content.Context;

final class CheckTask implements Runnable
{
	final NotificationScheduler owner;
	final Context context;

    CheckTask(NotificationScheduler owner, Context context)
    {
    	this.owner = owner;
    	this.context = context;
    }

    @Override
    public final void run()
    {
        NotificationScheduler.sendDueNotifications(owner, context);

        owner.rescheduleAll(context);
    }
}
