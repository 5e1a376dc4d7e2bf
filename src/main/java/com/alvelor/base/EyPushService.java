/*
 * Keeps pending local notifications in a private SharedPreferences file, keyed by id, where each
 * value is a JSON string that may carry title, msg and a time in epoch milliseconds. A broadcast
 * receiver registered in onCreate adds or removes entries on request. It also restarts the service
 * on boot, unlock or a connectivity change. A ShowThread started in onCreate wakes every five
 * seconds and calls showNotification, which posts due entries while another app is on top and then
 * drops every due entry. onDestroy unregisters the receiver and stops the thread through the
 * shared volatile showThread field.
 */
package com.alvelor.base;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.alvelor.game.MResource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EyPushService extends Service {
    static public String ADD_LOCALNOTIFICATION = "com.alvelor.action.ADD_LOCALNOTIFICATION";
    static public String DEL_LOCALNOTIFICATION = "com.alvelor.action.DEL_LOCALNOTIFICATION";
    static public String SHOW_LOCALNOTIFICATION = "com.alvelor.action.SHOW_LOCALNOTIFICATION";
    static public String INTENT_PUSHSERVICE = "com.alvelor.action.PUSHSERVICE";
    /**
     * Name of the preferences file that holds one string entry per pending notification id; every
     * reader and writer here opens it in MODE_PRIVATE.
     */
    static public String SP_LOCALNOTIFICATION = "EyLocalNotification";
    private NotificationManager mNM;
    
	protected EyPushServiceRecevier recevier = null;
	/**
	 * Volatile so ShowThread sees onDestroy clear it; the thread's loop runs only while this field
	 * still points to that same thread.
	 */
	protected volatile ShowThread showThread = null;
	/**
	 * Replaces any entry with the same id, but the delete and the put are two separate commits, so
	 * for a moment the id has no entry.
	 */
	public void addLocalNotification(String strId, String strInfo){
		delLocalNotification(strId);
		SharedPreferences sp = getSharedPreferences(SP_LOCALNOTIFICATION, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(strId, strInfo);
		editor.commit();
	}
	
	public void delLocalNotification(String strId){
		SharedPreferences sp = getSharedPreferences(SP_LOCALNOTIFICATION, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(strId);
		editor.commit();
    }
	
	public class EyPushServiceRecevier extends BroadcastReceiver
	{
	    protected EyPushService mService = null;
	    public void setService(EyPushService service)
	    {
	    	mService = service;
	    }
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ADD_LOCALNOTIFICATION))
			{
				String strInfo = intent.getStringExtra("data");
				if(strInfo != null)
				{
					String strId = intent.getStringExtra("id");
					if(strId != null)
					{
						addLocalNotification(strId, strInfo);
					}
				}
			}
			else if(intent.getAction().equals(DEL_LOCALNOTIFICATION))
			{
				String strId = intent.getStringExtra("id");
				if(strId != null)
				{
					delLocalNotification(strId);
				}
			}
			else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) 
					|| intent.getAction().equals(Intent.ACTION_USER_PRESENT)
					|| intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				// Starting a service that is already running only delivers another onStartCommand,
				// so repeated boot, unlock or network events do not create a second instance.
				context.startService(new Intent(INTENT_PUSHSERVICE).setClass(context, EyPushService.class));
			}
		}
	}
	
    @Override
    public void onCreate() 
    {  
    	initRecevier();
    	showThread = new ShowThread();
    	showThread.start();
    }
    
	/**
	 * The null check means repeat calls change nothing: the receiver is registered once, and mNM
	 * is also set only on that first call.
	 */
	public void initRecevier()
	{
		if(recevier == null)
		{
			recevier = new EyPushServiceRecevier();
			IntentFilter filter=new IntentFilter();
			filter.addAction(ADD_LOCALNOTIFICATION);
			filter.addAction(DEL_LOCALNOTIFICATION);
			filter.addAction(Intent.ACTION_BOOT_COMPLETED);
			filter.addAction(Intent.ACTION_USER_PRESENT);//锁屏解锁
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态改变
			// Only senders that hold this package's JPUSH_MESSAGE permission reach the receiver;
			// with a null handler, onReceive runs on the main thread.
			registerReceiver(recevier, filter, getPackageName() + ".permission.JPUSH_MESSAGE", null);
		    mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY asks the system to recreate the service after killing it; the start intent
		// itself is ignored.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() 
	{
		// Clearing showThread makes ShowThread.run exit at its next loop check, and interrupt cuts
		// short a sleep in progress.
		unregisterReceiver(recevier);
		recevier = null;
		showThread.interrupt();
		showThread = null;
	}
	
	@Override
	public IBinder onBind(Intent intent) { 
		return null;
	}
	
	/**
	 * Looks only at the single most recent task: true when its top activity belongs to another
	 * package, false when it is this app's or no task is reported.
	 */
	public boolean isApplicationBroughtToBackground() {
	    ActivityManager am = (ActivityManager) this
	                    .getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!tasks.isEmpty()) {
	            ComponentName topActivity = tasks.get(0).topActivity;
	            if (!topActivity.getPackageName().equals(getPackageName())) {
	                    return true;
	            }
	    }
	    return false;
	}
	
	private void showNotification() {
		boolean isBackground = isApplicationBroughtToBackground();
		SharedPreferences sp = getSharedPreferences(SP_LOCALNOTIFICATION, MODE_PRIVATE);
        @SuppressWarnings("unchecked")
		Map<String, String> allContent = (Map<String, String>) sp.getAll(); 
        // Ids of due entries, deleted only after the scan of allContent has finished.
        Set<String> keySet = new HashSet<String>();
        Iterator<Entry<String, String>> iter = allContent.entrySet().iterator(); 
        while(iter.hasNext()) 
        {
        	Entry<String, String> entry = iter.next(); 
        	String strId = entry.getKey();
        	String strInfo = entry.getValue();
        	// A value that is not valid JSON is skipped and never added to keySet, so it stays in
        	// the store and is retried on every scan.
        	try {
        		JSONObject jsonObject = new JSONObject(strInfo);
        		String title = "";
        		if(jsonObject.has("title"))
    			{
        			title = jsonObject.getString("title");
    			}
        		String msg = "";
        		if(jsonObject.has("msg"))
    			{
        			msg = jsonObject.getString("msg");
    			}
        		// A missing time stays 0, which is always in the past, so such an entry is due on
        		// the first scan.
        		long time = 0;
        		if(jsonObject.has("time"))
    			{
        			time = jsonObject.getLong("time");
    			}
        		// Example: an entry timed 1000 ms ahead of now is skipped on this pass and becomes
        		// due on a later tick, about five seconds on.
        		if(time <= System.currentTimeMillis())
        		{
        			// In the foreground a due entry is dropped without any notification; in the
        			// background it is posted and then dropped.
        			if(isBackground)
        			{
        				keySet.add(strId);
            			int idIcon = MResource.getIdByName(getApplicationContext(), "drawable", "icon");
                        Notification n = new Notification(idIcon, title, System.currentTimeMillis());
                        n.defaults = Notification.DEFAULT_SOUND;
                     
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName cn = new ComponentName(getPackageName(), "com.alvelor.game.ActivityMain");
                        intent.setComponent(cn);
                        
                        // Tapping the notification opens this package's ActivityMain as a new
                        // task.
                        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                        n.setLatestEventInfo(this, title, msg, pi);
                        // Every notification uses id 0, so each replaces the one before; when one
                        // pass has several due entries, only the last stays visible.
                        mNM.notify(0, n);
        			}
        			else
        			{
        				keySet.add(strId);
        			}
        		}
        	} catch (JSONException e) {
			}
        }
        for(Iterator<String> iterSet = keySet.iterator(); iterSet.hasNext();) 
        {  
            String strId = iterSet.next();
            delLocalNotification(strId);
        } 
	};
	
	class ShowThread extends Thread
	{
		@Override
		public void run() 
		{
			while (showThread == this)
			{
		        try {
		        	// Sleeps first, so the first scan runs five seconds after onCreate; an
		        	// interrupt here is caught and the loop re-checks showThread, which onDestroy
		        	// has already cleared.
		        	sleep(5000);
					showNotification();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
