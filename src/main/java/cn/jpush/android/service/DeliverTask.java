/*
 * Carries one push message and, when run, passes it with the push service's application context to
 * ServiceInterface.processMessage.
 */
package cn.jpush.android.service;

import cn.jpush.android.data.PushMessage;

final class DeliverTask implements Runnable
{
	final PushService service;
    final PushMessage message;

    DeliverTask(PushService service, PushMessage message)
    {
    	this.service = service;
        this.message = message;
    }

    @Override
    public final void run()
    {
    	ServiceInterface.processMessage(service.getApplicationContext(), message);
    }
}
