/*
 * Stores local notifications through a shared MessageDao and delivers them as ordered broadcasts
 * to the app's own package. saveNotification writes the row and, for one due within five minutes,
 * posts an ExpireTask on a main-looper handler. submitCheck runs a CheckTask on a single
 * background thread, which broadcasts rows already due and re-posts tasks for upcoming ones. The
 * DAO and one NotificationRecord are static and shared, so each readRecord overwrites what the
 * previous caller read.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.data.MessageDao;
import cn.jpush.android.data.NotificationRecord;
import cn.jpush.android.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NotificationScheduler
{
    private static NotificationScheduler instance = null;
    private static ExecutorService executor = null;
    static MessageDao database = null;
    static NotificationRecord record = null;
    /**
     * Bound to the main looper, so every ExpireTask runs on the UI thread, whichever thread
     * scheduled it.
     */
    private Handler handler = null;
    Context context = null;
    String packageName = "";

    private NotificationScheduler(Context context)
    {
        LogUtil.flush();

        handler = new Handler(Looper.getMainLooper());

        this.context = context;
        packageName = this.context.getPackageName();
    }

    /**
     * The context of the first call is kept; later calls return that same instance and ignore
     * their argument.
     */
    public static NotificationScheduler getInstance(Context context)
    {
    	LogUtil.flush();

    	if (instance == null)
    	{
    		instance = new NotificationScheduler(context);
    	}
    	return instance;
    }

    private void scheduleTask(long id, long delay)
    {
        LogUtil.flush();

        if (id < 0L)
        {
            LogUtil.resume();
            return;
        }
        if (handler == null)
        {
            return;
        }
        ExpireTask task = new ExpireTask(this, id);
        // Overdue or due-now times are posted at once; a broadcast 120000 ms away is posted with
        // that delay.
        if (delay <= 0L)
        {
            LogUtil.flush();
            handler.post(task);
        }
        else
        {
        	new StringBuilder(strings[13]).append(delay).toString();
        	LogUtil.flush();
        	handler.postDelayed(task, delay);
        }
    }

    final void sendBroadcastIntent(Context context, String message, String packageName, String appId)
    {
        LogUtil.flush();

        // Ordered broadcast that only reaches receivers holding the package-prefixed permission
        // and matching the package as category; the int extra is always 1.
        Intent intent = new Intent(strings[8]);
        intent.putExtra(strings[5], appId);
        intent.putExtra(strings[4], packageName);
        intent.putExtra(strings[9], message);
        intent.putExtra(strings[6], 1);
        intent.addCategory(packageName);
        context.sendOrderedBroadcast(intent, packageName + strings[7]);

        LogUtil.flush();
    }

    /**
     * Static and given the scheduler explicitly because CheckTask calls it with its owner, which
     * supplies the package name for each broadcast.
     */
    static void sendDueNotifications(NotificationScheduler scheduler, Context context)
    {
        LogUtil.flush();

        try
        {
        	if (database == null)
        	{
            	database = new MessageDao(context);
        	}
        	database.open();

        	long time = System.currentTimeMillis();
        	Cursor cursor = database.queryPending(1, time);
	        if (cursor.moveToFirst())
	        {
	            do
	            {
	            	database.readRecord(cursor, record);
                    scheduler.sendBroadcastIntent(context, record.getContent(), scheduler.packageName, "");
                    // After its broadcast, the row is rewritten with its counters zeroed and its
                    // content and times kept.
                    database.update(record.getId(), 0, 0, 0, record.getContent(), record.getBroadcastTime(), record.getAddTime());
	            }
	            while (cursor.moveToNext());
	        }
	        cursor.close();
	        database.close();
        }
        catch (Exception e)
        {
        	// Failures are logged and swallowed, so CheckTask still goes on to rescheduleAll.
        	LogUtil.warn(strings[2], new StringBuilder(strings[3]).append(e.getMessage()).toString());
        	e.printStackTrace();
        }
    }

    public static boolean dismissNotification(Context context, long id)
    {
		LogUtil.debug(strings[2], strings[0]);

		if (database == null)
		{
			database = new MessageDao(context);
		}
		database.open();

		Cursor cursor = database.queryById(id, 0);
		database.readRecord(cursor, record);
		cursor.close();
		// Returns true in every case; only a row still pending is changed, using the same update
		// ExpireTask gives a cancelled row.
		if (record.getPendingCount() > 0)
		{
			new StringBuilder(strings[1]).append(record.getPendingCount()).toString();
			LogUtil.flush();
			database.update(id, 0, 1, 0, record.getContent(), record.getBroadcastTime(), record.getAddTime());
		}
		database.close();

		return true;
    }

    public static void cleanUp(Context context)
    {
		LogUtil.debug(strings[2], strings[12]);

		if (database == null)
		{
			database = new MessageDao(context);
		}
		database.open();

		if (database.markRead())
		{
			LogUtil.flush();
		}
		database.close();
    }

    public final boolean saveNotification(Context context, JPushLocalNotification n)
    {
    	boolean saved = false;
        LogUtil.debug(strings[2], strings[11]);

        long currentTimeMillis = System.currentTimeMillis();
        long delay = n.getBroadcastTime() - currentTimeMillis;

        // A stopped service is only logged; the notification is still saved and scheduled.
        if (ServiceInterface.isServiceStopped(context))
        {
            LogUtil.flush();
        }

        if (database == null)
        {
			database = new MessageDao(context);
        }
        database.open();

        Cursor cursor = database.queryById(n.getNotificationId(), 0);
        database.readRecord(cursor, record);
        cursor.close();

        // When no row matches, record keeps another id, so a new row is inserted; otherwise the
        // existing one is overwritten, and both start with a count of 1 and the current add time.
        if (record.getId() != n.getNotificationId())
        {
            database.insert(n.getNotificationId(), 1, 0, 0, n.toJSON(), n.getBroadcastTime(), currentTimeMillis);
        }
        else
        {
        	database.update(n.getNotificationId(), 1, 0, 0, n.toJSON(), n.getBroadcastTime(), currentTimeMillis);
        }
        // Reached only if the DAO calls did not throw; an exception propagates to the caller
        // instead.
        saved = true;

        database.close();

		// only notifications due within the next five minutes are posted right away
		if (delay < 300000L)
		{
			// Example: a time 120000 ms ahead is posted now with that delay, while one 600000 ms
			// ahead is left for rescheduleAll.
			scheduleTask(n.getNotificationId(), delay);
		}

        return saved;
    }

    public final void rescheduleAll(Context context)
    {
        LogUtil.flush();

        try
        {
        	if (database == null)
        	{
            	database = new MessageDao(context);
        	}
        	database.open();

			long time = System.currentTimeMillis();
			// Uses the same 300000 ms window as saveNotification and posts each row with a delay
			// of its broadcast time minus now.
			Cursor cursor = database.queryAfter(time, 300000L);
	        if (cursor.moveToFirst())
	        {
	            do
	            {
	            	database.readRecord(cursor, record);
                    scheduleTask(record.getId(), record.getBroadcastTime() - time);
	            }
	            while (cursor.moveToNext());
	        }
	        cursor.close();
	        database.close();
        }
        catch (Exception e)
        {
		    new StringBuilder(strings[10]).append(e).toString();
		    LogUtil.flush();
            e.printStackTrace();
        }
    }

    public final void submitCheck(Context context)
    {
        LogUtil.flush();
        // The single-thread executor runs checks one at a time, in submission order, off the
        // calling thread.
        executor.execute(new CheckTask(this, context));
    }

    static final String[] strings;
    static
    {
    	// Fills the fourteen strings used for log text, intent action, extra keys and permission
    	// suffix, then sets up the shared executor and record.
    	String[] decrypted = new String[14];
    	for (int si = 0; si < decrypted.length; si++)
    	{
    		char[] cs = "".toCharArray();
    		int csLen = cs.length;
    		int key = 0;
    		// each character is XORed with a five-value rolling key
    		if (csLen > 0) do
    		{
    			char c = cs[key];
    			switch (key % 5)
    			{
    			case 0:
    				cs[key] = (char)(c ^ 68);
    				break;
    			case 1:
    				cs[key] = (char)(c ^ 28);
    				break;
    			case 2:
    				cs[key] = (char)(c ^ 1);
    				break;
    			case 3:
    				cs[key] = (char)(c ^ 47);
    				break;
    			default:
    				cs[key] = (char)(c ^ 117);
    				break;
    			}
    			key++;
    		}
    		while (csLen > key);
    		decrypted[si] = new String(cs).intern();
    	}
    	strings = decrypted;
    	instance = null;
    	executor = Executors.newSingleThreadExecutor();
    	database = null;
    	record = new NotificationRecord();
    }
}
