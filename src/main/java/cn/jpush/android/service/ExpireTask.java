/*
 * Runs on the scheduler's main-looper handler when a scheduled local notification falls due. It
 * loads the row into the shared NotificationScheduler.record. Going by the row's cancel flag and
 * pending count, it then clears a cancelled entry, counts a pending one down, or broadcasts the
 * content once its time has passed and zeroes it.
 */
package cn.jpush.android.service;

import android.database.Cursor;

import cn.jpush.android.data.MessageDao;
import cn.jpush.android.util.LogUtil;

final class ExpireTask implements Runnable
{
	final NotificationScheduler owner;
	final long id;

	ExpireTask(NotificationScheduler owner, long id)
	{
		this.owner = owner;
		this.id = id;
	}

	@Override
	public final void run()
	{
	    // Creates the shared DAO lazily from the scheduler's context if no other path has done so
	    // yet.
	    if ((NotificationScheduler.database == null) && (owner.context != null))
	    {
	        NotificationScheduler.database = new MessageDao(owner.context);
	    }
	    NotificationScheduler.database.open();

		Cursor cursor = NotificationScheduler.database.queryById(id, 0);
		NotificationScheduler.database.readRecord(cursor, NotificationScheduler.record);
		cursor.close();

		if (1 == NotificationScheduler.record.getCancelFlag())
		{
			LogUtil.flush();
			NotificationScheduler.database.update(NotificationScheduler.record.getId(), 0, 1, 0, NotificationScheduler.record.getContent(), NotificationScheduler.record.getBroadcastTime(), NotificationScheduler.record.getAddTime());
		}
		else if (NotificationScheduler.record.getPendingCount() > 1)
		{
			LogUtil.flush();
			// Example: a count of 3 is written back as 2, and nothing is broadcast yet.
			NotificationScheduler.database.update(NotificationScheduler.record.getId(), NotificationScheduler.record.getPendingCount() - 1, 0, 0, NotificationScheduler.record.getContent(), NotificationScheduler.record.getBroadcastTime(), NotificationScheduler.record.getAddTime());
		}
		else if (NotificationScheduler.record.getPendingCount() == 1)
		{
			LogUtil.flush();

		    long currentTimeMillis = System.currentTimeMillis();
		    // If the stored time is still in the future, nothing is sent or written, and the row
		    // waits for rescheduleAll to post a task for it again.
		    if (NotificationScheduler.record.getBroadcastTime() > currentTimeMillis)
		    {
				LogUtil.flush();
		    }
		    else
		    {
		    	owner.sendBroadcastIntent(owner.context, NotificationScheduler.record.getContent(), owner.packageName, "");
			    NotificationScheduler.database.update(NotificationScheduler.record.getId(), 0, 0, 0, NotificationScheduler.record.getContent(), NotificationScheduler.record.getBroadcastTime(), NotificationScheduler.record.getAddTime());
		    }
		}
		else
		{
			LogUtil.flush();
		}
		NotificationScheduler.database.close();
	}
}
