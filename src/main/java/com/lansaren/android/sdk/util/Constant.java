/*
 * Holds the SDK's shared constants (server endpoints, intent and preference keys, payment-type
 * codes and recharge amount lists) and fetches the enabled payment methods from the server when
 * the class is first initialised. The static block posts the game, operator and source from
 * PayManager to PAYWAY_TYPE_URL through NetUtil. Its callback later fills PAYWAY_TYPE and
 * PAYWAY_TYPE_NAME as parallel arrays and rewrites ALIPAY, UCPAY, MO9 and TENPAY to each method's
 * index in them. Until that callback runs, both arrays are null and those four fields keep their
 * starting values 1000 to 1003, so readers must not assume the list is loaded.
 */
package com.lansaren.android.sdk.util;

import android.app.Application;
import android.os.Build;

import com.lansaren.android.sdk.model.RequestModel;
import com.lansaren.android.sdk.parse.ActionStatisticParser;
import com.lansaren.android.sdk.ui.PayManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Constant extends Application {

	public static final String OS = "android";
	public static final String MODEL = Build.MODEL;
	/**
	 * Concatenating the char '+' appends a plus sign, so a release of 4.4 gives "android+4.4".
	 */
	public static final String OSVER = "android"+'+'+ Build.VERSION.RELEASE;

	public static final String REGISTER_URL = "https://sdk.paygate.example/reg/reg.php";
	public static final String LOGIN_URL  = "https://sdk.paygate.example/login/login.php";
	public static final String BINDMOBILE = "https://sdk.paygate.example/action/bindmobile.php";
	public static final String PASSWORD_URL  = "https://sdk.paygate.example/action/changepasswd.php";
	public static final String BINDEMAIL  = "https://sdk.paygate.example/active/bindemail.php";
	public static final String RATIO_URL = "https://sdk.paygate.example/ext/pay_way_ratio.php";
	public static final String PAYWAY_TYPE_URL = "https://sdk.paygate.example/pay/payway_type.php";

	public static final String WAPPAY_URL = "https://sdk.paygate.example/wappay/alipayapi.php";
	public static final String LRQ_WAPPAY_URL = "https://sdk.paygate.example/wappay/sxdalipayapi.php";
	public static final String RECHARGE_URL   = "https://sdk.paygate.example/pay/pay.php";
	public static final String ACTIVE_URL   = "https://sdk.paygate.example/active/active.php";
	public static final String ACTIONSTATIC_URL   = "https://sdk.paygate.example/listen/pay.php";
	public static final String STATISTICS_URL = "https://sdk.paygate.example/ext/enter_server.php";//进入游戏统计
	public static final String STATISTICS_FIRST_URL = "https://sdk.paygate.example/ext/enterSDK_first.php";//进入SDK统计

	public static final String BROADCAST_PACKAGE = "package";
	public static final String BROADCAST_ACTION = "action";
	public static final String BROADCAST_BUNDLE = "bundle";
	public static final String BROADCAST_UPDATE_ACTION = "broadcast_update_action";
	// 支付方式，由服务器下发后填充
	public static  String[] PAYWAY_TYPE ; 

	/**
	 * Parallel to PAYWAY_TYPE: the entry at index i is the display name for the key
	 * PAYWAY_TYPE[i], and it stays null until the static block's callback runs.
	 */
	public static String[] PAYWAY_TYPE_NAME ;

	/**
	 * 支付宝
	 */
	public static final int ALIPAY_CLICK = 0;

	/**
	 * 支付宝wap支付
	 */
	public static final int ALIPAY_WAP_CLICK = 1;

	/**
	 * 支付宝chong
	 */
	public static final int ALIPAY_CX_CLICK = 2;

	public static final int ALIPAY_XY_CLICK = 3;

	/**
	 * 中国移动
	 */
	public static final int CHINA_MOBILE_CLICK = 4;

	/**
	 * 中国联通
	 */
	public static final int CHINA_UNICOM_CLICK = 5;

	/**
	 * 神州行
	 */
	public static final int CHINA_SD_CLICK = 6;

	/**
	 * The negative values keep these two codes apart from the non-negative payment click codes
	 * above.
	 */
	public static final int PERSON_CLICK = -2;

	public static final int RECHAGE_CLICK = -1;

	/**
	 * For WAP, CX, XY and the three later codes, these equal the matching *_CLICK values, while
	 * PERSON is 7 against PERSON_CLICK's -2, so the two series cannot be swapped blindly.
	 */
	public static final int ALIPAY_WAP = 0x001;
	public static final int ALIPAY_XY = 0x003;
	public static final int ALIPAY_CX = 0x002;

	/**
	 * 中国移动
	 */
	public static final int CHINA_MOBILE = 0x004;

	/**
	 * 中国联通
	 */
	public static final int CHINA_UNICOM = 0x005;

	/**
	 * 神州行
	 */
	public static final int CHINA_SD = 0x006;

	public static final int PERSON = 0x007;

	/**
	 * Not final: each starts at 1000 to 1003, and the static block's callback overwrites it with
	 * that key's index in PAYWAY_TYPE. A method missing from the server list keeps its starting
	 * value, which can never index the arrays because they hold at most four entries.
	 */
	public static int ALIPAY = 1000;
	public static int UCPAY= 1001;
	public static int MO9= 1002;
	public static int TENPAY= 1003;

	private static Constant instance;

	/**
	 * Creates one Constant with new on the first call and returns that same object afterwards.
	 */
	public static Constant getInstance() {
		if (null == instance) {
			instance = new Constant();
		}
		return instance;
	}

	public static final String BIND_LOGIN = "bind_login";
	public static final String DEVICENO = "deviceno";
	public static final String IS_COPY_FILE = "is_copy_file";
	public static final String COPY_FILE = "copy_file";
	public static final String DEVICENO_FILE = "deviceno_file";
	public static final String LOGIN_INTENT_USERNAME = "login_intent_username";
	public static final String LOGIN_INTENT_USERID = "login_intent_userid";
	public static final String LOGIN_TYPE = "login_type";
	public static final String SECURE_CENTER = "secure_center";
	public static final String FIND_PASSWORD = "find_password";
	public static final String LOGIN_AUTO = "login_auto";
	public static final String LOGIN_INTENT = "login_intent";
	public static final String RECHARGE_INTENT = "recharge_intent";
	public static final String WAP_PAY = "wap_pay";
	public static final String WAP_TENPAY = "wap_tenpay";
	public static final String PARAMSTR = "paramstr";

	public static final String aoshi_gameid = "1000005";
	public static final String ALIPAY_SERVER_URL = "https://msp.alipay.com/x.htm";
	public static final String ALIPAY_PLUGIN_NAME = "Alipay_msp_2.5.2_0426.apk";
	/**
	 * 支付宝直充穿的分别是 10,20,30,50,100,200,300,500,1000,2000,3000,5000
	 */
	public static final int[] ALIPAY_MONEY = new int[] { 10, 20, 30, 50, 100,
			200, 300, 500, 1000, 2000, 3000, 5000 };

	/**
	 * 中国移动直充穿的分别是 10,20,30,50,100,300,500
	 */
	public static final int[] CHINA_MOBILE_MONEY = new int[] { 10, 20, 30, 50,
			100, 300, 500 };

	/**
	 * 中国联通直充穿的分别是 20,30,50,100,300,500
	 */
	public static final int[] CHINA_UNICOM_MONEY = new int[] { 20, 30, 50, 100,
			300, 500 };

	/**
	 * 神州行直充穿的分别是 10,30,35,45,100,350,1000
	 */
	public static final int[] CHINA_SDCOMM_MONEY = new int[] { 10, 30, 35, 45,
			100, 350, 1000 };

	/**
	 * 9玩充值传的分别是 10,20,30,50,100,300,500
	 */
	public static final int[] MO9_MONEY = new int[] { 10, 20, 30, 50, 100, 300,
			500 };
	
	public static final String[] ACTIONSTATISTIC = new String[] {"prepare", "enter"};
	
	// 从服务器获取可用的支付方式，失败时只保留支付宝
	static {
		// Built during class initialisation, so PayManager.getInstance() must already hold the
		// game, operator and source when Constant is first touched; whatever it returns at that
		// moment is what gets sent.
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("game", PayManager.getInstance().getGame());
		params.put("operator", PayManager.getInstance().getOperator());
		params.put("source", PayManager.getInstance().getSource());
		// Uses the overload without a Context, so no connectivity check is made. The request is
		// sent as a POST, and the callbacks run on the looper of the thread that triggers
		// Constant's initialisation, because NetUtil creates its Handler there.
		NetUtil.getDataFromServer(new RequestModel(PAYWAY_TYPE_URL, null, params, new ActionStatisticParser()),new NetUtil.DataCallback<JSONObject>(){
			@Override
			public void callbackSuccess(JSONObject data) {
				try {
	        		 // Only code 1 counts as success; a null object or any other code takes the
	        		 // single-entry fallback below.
	        		 if(data!=null&&data.getInt("code")==1){
	        			 int length= data.getJSONArray("data").length();
		        		 // The LinkedHashMap keeps server order and drops duplicates, so a
		        		 // repeated key keeps its first position but takes the later name.
		        		 // Example: keys tenpay, wx, alipay give the map {tenpay, alipay}, because
		        		 // wx is not one of the four accepted keys.
		        		 LinkedHashMap<String,String> map = new LinkedHashMap<String, String>();
	        			 for(int i=0;i<length;i++){
	        				 String key =  data.getJSONArray("data").getJSONObject(i).getString("key");
	        				 String name =  data.getJSONArray("data").getJSONObject(i).getString("name");
	        				 if("alipay".equals(key)||"ucpay".equals(key)||"mo9".equals(key)||"tenpay".equals(key)){
		        				 map.put(key, name); 
		        			 }
		        		 } 
	        			 // The arrays are sized from the filtered map, so they hold at most four
	        			 // entries and are empty if the server sent none of the accepted keys.
	        			 PAYWAY_TYPE =  new String[map.size()];
		        		 PAYWAY_TYPE_NAME =  new String[map.size()];
		        		 
		        		 int index=0;
	        			 Set<String> key = map.keySet();
		        		 Iterator<String> it = key.iterator();
		        		 // Continuing the example, tenpay gets index 0 and alipay index 1. That
		        		 // sets TENPAY=0 and ALIPAY=1, while UCPAY and MO9 keep 1001 and 1002.
		        		 for (; it.hasNext();) {
		        			 String ikey = it.next();
		        			 if("alipay".equals(ikey)){
			        			 ALIPAY=index;
			        		 }
		        			 if("ucpay".equals(ikey)){
				        		 UCPAY=index;
				        	 }
				        	 if("mo9".equals(ikey)){
				        		 MO9 =index ;
				        	 }
				        	 if("tenpay".equals(ikey)){
				        		 TENPAY =index;
				        	 }
							PAYWAY_TYPE[index] =ikey;
							PAYWAY_TYPE_NAME[index] =map.get(ikey);
							index++;
	        			 }
	        		 } else {
	        			 // The fallback keeps one method, "alipay", at index 0, with ALIPAY
	        			 // pointing to it; the other three index fields are left as they were.
	        			 PAYWAY_TYPE =  new String[1];
		        		 PAYWAY_TYPE_NAME =  new String[1];
	        			 PAYWAY_TYPE[0] =  "alipay";
		        		 PAYWAY_TYPE_NAME[0] =  "支付宝快捷";
		        		 ALIPAY=0;
	        		 }
	        	 } catch (JSONException e) {
	        		 // A missing or wrongly typed field in the response lands here and gets the
	        		 // same single-entry fallback, even if the loop above had started filling the
	        		 // arrays.
	        		 PAYWAY_TYPE =  new String[1];
	        		 PAYWAY_TYPE_NAME =  new String[1];
        			 PAYWAY_TYPE[0] =  "alipay";
	        		 PAYWAY_TYPE_NAME[0] =  "支付宝快捷";
	        		 ALIPAY=0;
	        	 }
			}

			@Override
			public void callbackError(String error) {
				// Reached when NetUtil reports a failure or a null parse result. It applies the
				// same fallback, so PAYWAY_TYPE is not null once any callback has run.
				PAYWAY_TYPE =  new String[1];
        		 PAYWAY_TYPE_NAME =  new String[1];
    			 PAYWAY_TYPE[0] =  "alipay";
        		 PAYWAY_TYPE_NAME[0] =  "支付宝快捷";
        		 ALIPAY=0;
			}
			
		});

	}
}
