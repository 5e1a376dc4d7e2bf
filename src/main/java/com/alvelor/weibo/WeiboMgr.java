/*
 * Entry point for Weibo sharing: a lazily created singleton that takes a JSON request, picks a
 * platform by name through WeiboPlatformFactory, and runs its init and enter on the UI thread. The
 * constructor captures ActivityMain's instance, so that activity must exist before the first
 * GetSingleton call.
 */
package com.alvelor.weibo;

import android.app.Activity;

import com.alvelor.base.IWeiboPlatform;
import com.alvelor.base.WeiboPlatformFactory;
import com.alvelor.game.ActivityMain;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboMgr{
	
	private static Activity sActivity = null;
	public static IWeiboPlatform weiboPlatform = null;
	public static WeiboMgr weiboMgr = null;
	
	public static WeiboMgr GetSingleton(){
		if(weiboMgr == null)
			weiboMgr = new WeiboMgr();
		return weiboMgr;
	}
	
	public WeiboMgr(){
		init();
	}
	
	public void init(){
		sActivity = ActivityMain.GetInstance();
	}
	
	// 微博分享弹窗
	public void shareWeibo(String jsonStr) {
		try{
			JSONObject jsonObject = new JSONObject(jsonStr);
			final String strPlatfromName = jsonObject.has("platform") ? jsonObject.getString("platform") : "";
			final String strShareContent = jsonObject.has("content") ? jsonObject.getString("content") : "";
		
			// Both platform and content must be non-empty; otherwise the request is dropped
			// silently, as it is when the JSON fails to parse.
			if(!strPlatfromName.equals("") && !strShareContent.equals("")){
				sActivity.runOnUiThread(new Runnable() {
		
		            @Override
		            public void run() {	
						WeiboPlatformFactory weiboPlatformFactory = WeiboPlatformFactory.getSingleton();
						// Every share asks the factory for the platform and initializes it again,
						// then keeps the result in the public static field.
						weiboPlatform = weiboPlatformFactory.createWeiboPlatform(strPlatfromName);
						weiboPlatform.initWeiboSdk(sActivity);
						weiboPlatform.enter(0, strShareContent);
		            }
		            
				});
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public void onDestroy(){
	}
}
