/*
 * Base class for per-platform SDK adapters that the game drives through login, pay and lifecycle
 * calls. initSDK stores the Activity in the shared static sContext and creates the feature set,
 * the login record and the pay record. Subclasses must implement login; every other hook does
 * nothing or returns a fixed value unless overridden. pay and loginComplete each replace their
 * record with a fresh one filled from a JSON string, using empty strings, 0 or false for absent
 * keys. Both log parse errors through RelayNative.LogMsg.
 */
package com.alvelor.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvelor.impt.RelayNative;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ISdkPlatform {
	/**
	 * Static, so all instances share the Activity from the latest initSDK call.
	 */
	public static Activity sContext = null;
    protected PayInfo mPayDescInfo = null;
    protected LoginInfo mLoginInfo = null;
    /**
     * Names of the features this platform supports, queried by checkSdkFunc; null until initSDK
     * runs.
     */
    protected HashSet<String> msetSdkFunc = null;
    
    public static class SdkFuncTypes{
    	/**
    	 * A feature name that a subclass can add to msetSdkFunc so that checkSdkFunc reports it as
    	 * supported.
    	 */
    	public static String COMBINE_LOGIN_COMPLETE_PARAM = "combineLoginCompParam";
    };
    
    /**
     * Inner class with a private constructor, so only code inside ISdkPlatform creates one, and
     * each instance is tied to a platform instance.
     */
    public class PayInfo{
        public String strOrderId;
        public String strServerId;
        public String strGoodsId;
        public String strGoodsCount;
        public String strGoodsPrice;
        public String strGoodName;
        public String strGoodsDiscount;
        public String strAccountId;
        public String strServerName;
        public String strUserName;
        public String strOperaterOrderId;
        public String strGoodsType;
        public String strCurrencyCount;
        public String strUrlParams;

        /**
         * Leaves every field null; Reset turns them all into empty strings.
         */
        private PayInfo(){
        }

        public void Reset(){
            strOrderId = "";
            strServerId = "";
            strGoodsId = "";
            strGoodsCount = "";
            strGoodsPrice = "";
            strGoodName = "";
            strGoodsDiscount = "";
            strAccountId = "";
            strServerName = "";
            strUserName = "";
            strOperaterOrderId = "";
            strGoodsType = "";
            strCurrencyCount = "";
            strUrlParams = "";
        }

    }
    
    public class LoginInfo{
        public long lTime;
        public String strServerId;
        public String strServerName;
        public String strUserName;
        public String strAccountId;
        public boolean bIsFirstLogin;
        public String  strUserLevel;
        
        private LoginInfo(){
        }
    }
    
    /**
     * Must run before checkSdkFunc, which reads msetSdkFunc, and before anything reads the two
     * info records.
     */
    public void initSDK(Activity aActivity, String strParam, Bundle savedInstanceState){
        sContext = aActivity;
        msetSdkFunc = new HashSet<String>();
        mLoginInfo = new LoginInfo();
        mPayDescInfo = new PayInfo();
    }
    
    /**
     * Returns 0 once every key is read, or -1 on a JSON error. Example:
     * {"orderId":"A1","goodsPrice":6} gives strOrderId "A1" and strGoodsPrice "6", because
     * getString turns the number into text, and "" for every other field.
     */
    public int pay(String strParam){
    	mPayDescInfo = new PayInfo();
        try {
            JSONObject jsonObject = new JSONObject(strParam);
            mPayDescInfo.strOrderId = jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
            mPayDescInfo.strServerId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
            mPayDescInfo.strGoodsId = jsonObject.has("goodsId") ? jsonObject.getString("goodsId") : "";
            mPayDescInfo.strGoodsCount = jsonObject.has("goodsCount") ? jsonObject.getString("goodsCount") : "";
            mPayDescInfo.strGoodsPrice = jsonObject.has("goodsPrice") ? jsonObject.getString("goodsPrice") : "";
            mPayDescInfo.strGoodName = jsonObject.has("goodsName") ? jsonObject.getString("goodsName") : "";
            mPayDescInfo.strGoodsDiscount = jsonObject.has("goodsDiscount") ? jsonObject.getString("goodsDiscount") : "";
            mPayDescInfo.strAccountId = jsonObject.has("accountId") ? jsonObject.getString("accountId") : "";
            mPayDescInfo.strServerName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
            mPayDescInfo.strUserName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
            mPayDescInfo.strOperaterOrderId = jsonObject.has("operaterOrderId") ? jsonObject.getString("operaterOrderId") : "";
            mPayDescInfo.strGoodsType = jsonObject.has("goodsType") ? jsonObject.getString("goodsType") : "";
            mPayDescInfo.strCurrencyCount = jsonObject.has("currencyCount") ? jsonObject.getString("currencyCount") : "";
            mPayDescInfo.strUrlParams = jsonObject.has("urlParams") ? jsonObject.getString("urlParams") : "";
        } catch (JSONException e){
            String strMsg = String.format("Parse pay param failed!\n %s", e.getLocalizedMessage());
            RelayNative.LogMsg(strMsg);
            e.printStackTrace();
            
            // On failure, mPayDescInfo keeps any fields already read; the rest stay null, because
            // the new PayInfo was never Reset.
            return -1;
        }
    	
        return 0;
    }

    public abstract int login(String strParam);
    
    /**
     * Notifies the native side through RelayNative.OnLogout and always returns 0.
     */
    public int logout(){
    	RelayNative.OnLogout();
        return 0;
    }
    
    /**
     * Ignores strParam and returns 0 unless a subclass overrides it.
     */
    public int enter(String strParam){
    	
    	
        return 0;
    }
    
    /**
     * Unlike pay, this returns nothing: a parse error is only logged, leaving mLoginInfo partly
     * filled and the remaining fields at null, 0 or false.
     */
    public void loginComplete(String strParam){
    	mLoginInfo = new LoginInfo();
        try {
            JSONObject jsonObject = new JSONObject(strParam);
            // time is read as a string and then parsed to a long, so {"time":"1500"} gives lTime
            // 1500 and a missing key gives 0.
            mLoginInfo.lTime = Long.valueOf(jsonObject.has("time") ? jsonObject.getString("time") : "0");
            mLoginInfo.strServerId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
            mLoginInfo.strServerName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
            mLoginInfo.strUserName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
            mLoginInfo.strAccountId = jsonObject.has("accountId") ? jsonObject.getString("accountId") : "";
            mLoginInfo.bIsFirstLogin = jsonObject.has("isFirstLogin") ? jsonObject.getBoolean("isFirstLogin") : false;
            // This key is PlayerLevel with a capital P, unlike the camel-case keys above.
            mLoginInfo.strUserLevel = jsonObject.has("PlayerLevel")? jsonObject.getString("PlayerLevel") : "";
        } catch (JSONException e){
            String strMsg = String.format("Parse loginComplete param error:%s\n%s", strParam, e.getLocalizedMessage());
            RelayNative.LogMsg(strMsg);
            e.printStackTrace();
        }
    }
    
    
    /*****each platform override***********/
    public boolean onActivityCreate(Activity aActivity, Bundle savedInstanceStateBundle){
        return true;
    }
    
    public void onStart(){
    }
    
    public void onResume(){
    }
    
    public void onNewIntent(Intent newIntentData){
    }
    
    public void onPause(){    	
    }
    
    public void onStop(){
    }
    
    public void onDestroy(){
    }
    
    public boolean doExit(){
        return false;
    }
    
    public boolean onBackPressed(){
        return  false;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    }
    
    public void onSaveInstanceState(Bundle outState){
    }
    
    public void sendPlayerInfo(String strParam){
    }
    
    public void bindAccount(String strParam){
    }
    
    public void delAccount(String strParam){
    }
    
    public void queryServerLst(String strParam){
    }
    
    public void popAdvert(String strParam){
    }
    
    /**
     * A null or empty name counts as unsupported; any other name is looked up in msetSdkFunc,
     * which stays empty unless a subclass adds entries after initSDK.
     */
    public boolean checkSdkFunc(String strFunc){
    	if(strFunc == null || strFunc.equals(""))
    		return false;
    	
    	return msetSdkFunc.contains(strFunc);
    }
    
    /*********other platform**************/
    public void shareFaceBook(String linkUrl){
    }
    
    public void shareQQ(String param){
    }

}
