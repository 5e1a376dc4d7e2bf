/*
 * Forwards analytics events to MobclickAgent, always passing the activity stored by
 * setActivityMain as the context, so that setter should run before any event call. Label strings
 * are tried as JSON objects and flattened into string maps; onEvent and onEventDuration fall back
 * to the plain label when parsing fails.
 */
package com.alvelor.impt;

import com.alvelor.game.ActivityMain;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UMengAgent {
	private static ActivityMain mActivityMain = null;

	public static void setActivityMain(ActivityMain mainActivity) {
		mActivityMain = mainActivity;
	}
	
	public static void onEvent(String strEventId) {
		MobclickAgent.onEvent(mActivityMain, strEventId);
	}
	
	public static void onEvent(String strEventId, String strLabel) {
		try {
			JSONObject jsonObject = new JSONObject(strLabel);
			HashMap<String,String> hashMap = new HashMap<String, String>();
			for (Iterator<?> keyIter = jsonObject.keys(); keyIter.hasNext(); ) {
				String key = keyIter.next().toString();
				// Each value is stored through toString, so numbers become text and nested objects
				// or arrays become their JSON text: {"lv":5} maps lv to "5".
				hashMap.put(key, jsonObject.get(key).toString());
			}
			MobclickAgent.onEvent(mActivityMain, strEventId, hashMap);
		} catch (JSONException e) {
			// The label is not a JSON object, for example "boss", so the whole string is sent as a
			// single label.
			MobclickAgent.onEvent(mActivityMain, strEventId, strLabel);
		}
	}
	
	public static void onEventBegin(String strEventId) {
		MobclickAgent.onEventBegin(mActivityMain, strEventId);
	}
	
	public static void onEventEnd(String strEventId) {
		MobclickAgent.onEventEnd(mActivityMain, strEventId);
	}
	

	/**
	 * Unlike onEvent, invalid JSON drops this call entirely; onKVEventEnd needs the same
	 * strEkvFlag to close the event.
	 */
	public static void onKVEventBegin(String strEventId, String strLabel, String strEkvFlag) {
		try {
			JSONObject jsonObject = new JSONObject(strLabel);
			HashMap<String,String> hashMap = new HashMap<String, String>();
			for (Iterator<?> keyIter = jsonObject.keys(); keyIter.hasNext(); ) {
				String key = keyIter.next().toString();
				hashMap.put(key, jsonObject.get(key).toString());
			}
			MobclickAgent.onKVEventBegin(mActivityMain, strEventId, hashMap, strEkvFlag);
		} catch (JSONException e) {
		}
	}
	
	public static void onKVEventEnd(String strEventId, String strEKvFlag) {
		MobclickAgent.onKVEventEnd(mActivityMain, strEventId, strEKvFlag);
	}
	
	public static void onEventDuration(String strEventId, long lDuration) {
		MobclickAgent.onEventDuration(mActivityMain, strEventId, lDuration);
	}
	
	public static void onEventDuration(String strEventId, String strLabel, long lDuration) {
		try {
			JSONObject jsonObject = new JSONObject(strLabel);
			HashMap<String,String> hashMap = new HashMap<String, String>();
			for (Iterator<?> keyIter = jsonObject.keys(); keyIter.hasNext(); ) {
				String key = keyIter.next().toString();
				hashMap.put(key, jsonObject.get(key).toString());
			}
			MobclickAgent.onEventDuration(mActivityMain, strEventId, hashMap, lDuration);
		} catch (JSONException e) {
			MobclickAgent.onEventDuration(mActivityMain, strEventId, strLabel, lDuration);
		}
	}
}
