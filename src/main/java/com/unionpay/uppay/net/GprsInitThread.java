/*
 * Runs openGprsConnection off the calling thread, then clears GprsManager.initThread so that
 * waitInitGprsFinished has nothing left to wait on.
 */
package com.unionpay.uppay.net;

import android.content.Context;

final class GprsInitThread extends Thread
{
	final Context context;

	GprsInitThread(Context context)
	{
		this.context = context;
	}

	@Override
	public final void run()
	{
		GprsManager.openGprsConnection(context);

		GprsManager.initThread = null;
	}

}
