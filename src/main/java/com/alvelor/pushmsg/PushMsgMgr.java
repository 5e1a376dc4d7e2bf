/*
 * Sets up JPush and a separate push service, tags the device after login, and schedules local
 * notifications. onCreate must run first, because it stores the activity that the other methods
 * use for UI-thread posting, broadcasts and JPush calls. Local notification requests arrive as
 * JSON strings and are handled on the UI thread. They are either broadcast as intents with
 * EyPushService's actions or passed to JPush directly. loginComplete builds an hour-stamped tag
 * and a device-id alias for JPush.
 */
package com.alvelor.pushmsg;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alvelor.base.EyPushService;
import com.alvelor.game.ActivityMain;
import com.alvelor.game.MResource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgMgr {
	private static Activity sActivity = null;
	public static PushMsgMgr pushMsgMgr = null;
	/**
	 * Optional JPUSH_TAG meta-data read by onInitJPush; when it is non-empty, it replaces the
	 * package-name prefix in loginComplete's tag.
	 */
	private String mJpushtag = "";
	
	public static PushMsgMgr GetSingleton() {
		if (null == pushMsgMgr) {
			pushMsgMgr = new PushMsgMgr();
		}

		return pushMsgMgr;
	}

	public void onCreate() {
		sActivity = ActivityMain.GetInstance();

        // JPush setup and the service start both go through runOnUiThread, which runs the Runnable
        // at once on the UI thread and otherwise queues it in order, so the service starts after
        // this block either way.
        sActivity.runOnUiThread(new Runnable(){
			public void run() {
                onInitJPush();
                try {
                    JPushInterface.setDebugMode(false);
                    JPushInterface.init(sActivity);
                    setStyleBasic();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	
		onInitEyPushService();

    }
	
	public void onDestroy() {
	}
	
	public void onInitEyPushService() {
		ActivityMain.GetInstance().runOnUiThread(new Runnable(){
			public void run() {
				ActivityMain.GetInstance().startService(new Intent(EyPushService.INTENT_PUSHSERVICE).setClass(sActivity, EyPushService.class));
			}
			
		});
	}
	
	public void onInitJPush() {
        try {
            ApplicationInfo appInfo = sActivity.getPackageManager().getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key leaves null, and a missing meta-data bundle throws into the catch and
            // keeps ""; loginComplete checks for both null and empty.
            mJpushtag = appInfo.metaData.getString("JPUSH_TAG");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
    public void addLocalNotification(final String strInfo) {
    	sActivity.runOnUiThread(new Runnable()
    	{
    		public void run()  {
    			try {
    				JSONObject objJson = new JSONObject(strInfo);
    				
    				// time is a delay in seconds and is replaced by an absolute epoch time in
    				// milliseconds before sending: a time of 60 becomes now + 60000. The id
    				// defaults to "0".
    				long time = objJson.has("time")? objJson.getLong("time") : 0;
    				objJson.put("time", System.currentTimeMillis() + time * 1000);
    				String id = objJson.has("id")? objJson.getString("id") : "0";
    				
    				Intent i = new Intent();
    				i.setAction(EyPushService.ADD_LOCALNOTIFICATION);
    				i.putExtra("id", id);
    				i.putExtra("data", objJson.toString());
    				sActivity.sendBroadcast(i);
    				
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    	});
    }
    
    public void delLocalNotification(final String strInfo) {
    	sActivity.runOnUiThread(new Runnable()
    	{
    		public void run()  {
    			try {
    				JSONObject objJson = new JSONObject(strInfo);
    				
    				String id = objJson.has("id")? objJson.getString("id") : "0";
    				
    				Intent i = new Intent();
    				i.setAction(EyPushService.DEL_LOCALNOTIFICATION);
    				i.putExtra("id", id);
    				i.putExtra("data", objJson.toString());
    				sActivity.sendBroadcast(i);
    				
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    	});
    }
    
    public void addJPushLocalNotification(final String strInfo) {
    	sActivity.runOnUiThread(new Runnable()
    	{
    		public void run()  {
    			try {
    				JSONObject objJson = new JSONObject(strInfo);
    				
    				String title = objJson.has("title")? objJson.getString("title") : "";
    				String message = objJson.has("msg")? objJson.getString("msg") : "";
    				// style selects the JPush builder id; a style of 1 picks the builder
    				// registered in setStyleBasic.
    				long style = objJson.has("style")? objJson.getLong("style") : 0;
    				// id must be numeric text; otherwise Long.valueOf throws
    				// NumberFormatException, which is caught below, and nothing is scheduled.
    				long id = Long.valueOf(objJson.has("id")? objJson.getString("id") : "0");
    				long time = objJson.has("time")? objJson.getLong("time") : 0;
    				String ext = objJson.has("data")? objJson.getString("data") : "";
    				JPushLocalNotification ln = new JPushLocalNotification();
    		        ln.setBuilderId(style);
    		        ln.setTitle(title);
    		        ln.setContent(message);
    		        ln.setExtras(ext);
    		        ln.setNotificationId(id);
    		        ln.setBroadcastTime(System.currentTimeMillis() + time * 1000);    // 广播时间
    		        JPushInterface.addLocalNotification(sActivity, ln);
    				
    			} catch (JSONException e) {
    				e.printStackTrace();
    			} catch (NumberFormatException e) {
    				e.printStackTrace();
    			}
    		}
    	});
    }
    
    public void delJPushLocalNotification(final String strInfo) {
    	sActivity.runOnUiThread(new Runnable()
    	{
    		public void run()  {
    			try {
    				JSONObject objJson = new JSONObject(strInfo);
    				
    				long id = Long.valueOf(objJson.has("id")? objJson.getString("id") : "0");
    				
    				JPushInterface.removeLocalNotification(sActivity, id);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			} catch (NumberFormatException e) {
    				e.printStackTrace();
    			}
    		}
    	});
    }
    
    public void loginComplete(long lTime) {
    	Date nowDate = new Date();
    	try {
    		// lTime is in seconds, and 1000*lTime is computed in long arithmetic; the hour is then
    		// formatted in the device time zone and locale.
    		nowDate.setTime(1000*lTime);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault());
    	String strDate = sDateFormat.format(nowDate);
    	
		// Dots are replaced because '.' is outside the characters isValidTagAndAlias accepts:
		// package a.b.c gives prefix a_b_c, and the tag is that prefix followed by ten yyyyMMddHH
		// digits.
		String strPkgName = Cocos2dxHelper.getCocos2dxPackageName().replace(".", "_");
		if(mJpushtag!= null && mJpushtag.length() != 0){
			strPkgName = mJpushtag;
		}
		String strTag = strPkgName + strDate;
    	setTag(strTag);
    	
    	String strDeviceId = Cocos2dxHelper.getDeviceId();
		setAlias(strDeviceId);
    }
    
    public static boolean isValidTagAndAlias(String s) {  
        // Accepts only digits, ASCII letters, underscore, hyphen and characters from U+4E00 to
        // U+9FA5; {0,} lets the empty string match.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");  
        Matcher m = p.matcher(s);  
        return m.matches();  
    }  
	
	private void setTag(String tag){
		if (TextUtils.isEmpty(tag)) {
            return;
        }
		// A comma splits the tag into several; if any part fails validation, no tag is set at all.
		// A JPUSH_TAG of x,y yields the tags x and y followed by the date stamp.
		String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!isValidTagAndAlias(sTagItme)) {
                return;
            }
            tagSet.add(sTagItme);
        }
        JPushInterface.setAliasAndTags(sActivity.getApplicationContext(), null, tagSet);
	}
	
	private void setAlias(String alias){
		if (TextUtils.isEmpty(alias)) {
            return;
        }
        // An alias that fails validation is dropped silently; tags and alias are set in separate
        // calls, each passing null for the other.
        if (isValidTagAndAlias(alias)) {
            JPushInterface.setAliasAndTags(sActivity.getApplicationContext(), alias, null);
            return;
        }
	}
		
	private void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(sActivity);  
        int iconId=0;
        try{
        	// Prefers drawable icon_push and falls back to icon when the lookup returns 0 or
        	// throws.
        	iconId = MResource.getIdByName(sActivity, "drawable", "icon_push");
        	if (0 == iconId) {
        		iconId = MResource.getIdByName(sActivity, "drawable", "icon");
        	}
        } catch(Exception e){
        	e.printStackTrace();
        	iconId = MResource.getIdByName(sActivity, "drawable", "icon");
        }
		builder.statusBarDrawable = iconId;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失  
        builder.notificationDefaults |= Notification.DEFAULT_SOUND;  //加上铃声和指示灯
        builder.notificationDefaults |= Notification.DEFAULT_LIGHTS;  
        // Registered as builder id 1, which addJPushLocalNotification selects when its JSON style
        // is 1; auto-cancel removes the notification when tapped, and sound and lights are added
        // to the defaults.
        JPushInterface.setPushNotificationBuilder(1, builder);  
	}	
}
