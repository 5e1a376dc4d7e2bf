/*
 * Reconnects the push service by closing and then connecting again, with restarting true only
 * while those two calls run.
 */
package cn.jpush.android.service;

import cn.jpush.android.util.LogUtil;

final class RestartTask implements Runnable
{
	final PushService service;

	RestartTask(PushService service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		service.restarting = true;

        service.close(false, true, true);

		LogUtil.flush();
        service.connect();

        service.restarting = false;
	}
}
