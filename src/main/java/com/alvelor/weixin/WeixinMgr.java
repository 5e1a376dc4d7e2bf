/*
 * Forwards WeChat share requests to an IWeixin implementation whose class name comes from the
 * "class" field of the "weixin" SDK config entry. The implementation is created on the UI thread
 * on first use and then cached. If creation fails, the request is dropped and the next call tries
 * again.
 */
package com.alvelor.weixin;

import com.alvelor.game.ActivityMain;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinMgr {
	
	private static WeixinMgr weixinMgr = null;
	private IWeixin weixin = null;
	
	public static WeixinMgr GetInstance(){
		if(weixinMgr == null){
			weixinMgr = new WeixinMgr();
		}
		return weixinMgr;
	}
	
	public void doShareContext(final String strInfo) {
		
		ActivityMain.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// 实现类名从config的weixin项中读取
		    	if(weixin == null){
		        	String weixinInfo = ActivityMain.GetInstance().GetItemFromSdkConfig("weixin");
		        	String weixinClass = "";
		        	try {
						JSONObject jsonObject = new JSONObject(weixinInfo);
						// A parse failure leaves the name empty, so loading fails and createWeixin
						// returns null.
						weixinClass = jsonObject.getString("class");
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    		weixin = createWeixin(weixinClass);
		    	}
		    	if(weixin != null)
		    		weixin.shareContext(strInfo);
            }
		});
	}
	
	public IWeixin createWeixin(String strType){
		IWeixin weixinObj = null;
		try{
			String strPackageName = WeixinMgr.class.getName();			
			// Resolves the simple name inside this class's own package:
			// "com.alvelor.weixin.WeixinMgr" becomes "com.alvelor.weixin", so "WeixinMsg" loads
			// com.alvelor.weixin.WeixinMsg.
			strPackageName = strPackageName.substring(0, strPackageName.lastIndexOf("."));
			Class<?> weixinType = Class.forName(strPackageName + "." + strType);
			// Needs a public no-argument constructor; the caught failures are printed and null is
			// returned.
			weixinObj = (IWeixin) weixinType.newInstance();
		}catch(IllegalAccessException e) {
			e.printStackTrace();
		}catch(InstantiationException e) {
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		return weixinObj;
	}
}
