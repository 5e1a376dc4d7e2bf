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

        PushService.access$3000(service, false, true, true);

		LogUtil.flush();
        PushService.access$3200(service);

        service.restarting = false;
	}
}
