/*
 * Plain holder of public, mutable payment fields, with no logic of its own. Most references start
 * null, while several strings start empty or at fixed values such as "0" and "1", so readers must
 * handle both null and empty. The constructor guarantees a non-null PAA info object, and every
 * other field is filled by whoever shares the instance.
 */
package com.unionpay.uppay;

import java.util.List;

import com.unionpay.uppay.model.PAAInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayState {

	public String appId = null;
	public String orderNo = null;
	public boolean testMode = false;
	public JSONArray payMethods = null;
	public JSONObject payInfo = null;
	public String payType = null;
	public List tradeList = null;
	public String wid = null;
	public String uid = null;
	public JSONArray resultAddrs = null;
	public String resultUrl = null;
	public JSONObject pluginInfo = null;
	public JSONObject orderInfo = null;
	public JSONArray bankList = null;
	public JSONArray cardList = null;
	public String tencentWid = "";
	public String tencentUid = "";
	public boolean bankFlag = false;
	public JSONArray cardTypes = null;
	public PAAInfo paaInfo = null;
	public boolean embedded = false;
	public String versionCode = "0";
	public int errorCode = 0;
	public String errorMsg = "";
	public String extraA = null;
	public String extraB = null;
	public String extraC = "";
	public String extraD = "";
	public JSONArray extraArray = null;
	public boolean extraFlag = false;
	public String extraE = null;
	public String extraF = null;
	public JSONArray extraArrayB = null;
	public JSONObject extraObjA = null;
	public JSONObject extraObjB = null;
	public JSONObject extraObjC = null;
	public List extraList = null;
	public JSONArray extraArrayC = null;

	public String extraStrA = "";
	public String extraStrB = "";
	public String versionA = "1";
	public String versionB = "1";
	public int stepIndex = 0;

	public PayState() {
		paaInfo = new PAAInfo();
	}

}
