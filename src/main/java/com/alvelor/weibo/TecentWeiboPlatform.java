/*
 * Shares text to Tencent Weibo by first running an OAuth2 authorization dialog and then posting
 * the text once a token comes back. initWeiboSdk must run before enter, because it stores the
 * activity and reads the key, secret and redirect URL from the "tencentWeibo" SDK config entry.
 * enter saves the content in a static field and opens the dialog. AuthDialogListener then stores
 * the openid and token on the Weibo singleton and calls asyncUpdate. asyncUpdate posts on a worker
 * thread and reports the outcome as a toast through weiboRunnerListener.
 */
package com.alvelor.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvelor.base.IWeiboPlatform;
import com.alvelor.game.ActivityMain;
import com.alvelor.game.MResource;
import com.alvelor.weibo.common.UtilHelper;
import com.alvelor.weibo.common.Weibo;
import com.alvelor.weibo.common.WeiboAsyncRunner;
import com.alvelor.weibo.common.WeiboDialogError;
import com.alvelor.weibo.common.WeiboDialogListener;
import com.alvelor.weibo.common.WeiboException;
import com.alvelor.weibo.common.WeiboParameters;
import com.alvelor.weibo.common.WeiboToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TecentWeiboPlatform implements IWeiboPlatform {

	private static Activity sContext = null;
	private static String APP_KEY = "";
	private static String APP_SECRET = "";
	private static String REDIRECT_URL = "";
	/**
	 * Set by enter and read later by the auth callback, so a newer enter call replaces it before
	 * an older dialog finishes.
	 */
	private static String mShareContent = "";
	private static String mOpenid = "";
	@Override
	public void initWeiboSdk(Activity aActivity) {
		sContext = aActivity;
		String strTencentWeibo = ActivityMain.GetInstance().GetItemFromSdkConfig("tencentWeibo");
		try{
			JSONObject jsonObject = new JSONObject(strTencentWeibo);
			// Missing keys become empty strings; a config string that is not valid JSON leaves the
			// earlier static values in place.
			APP_KEY = jsonObject.has("key") ? jsonObject.getString("key") : "";
			APP_SECRET = jsonObject.has("secret") ? jsonObject.getString("secret") : "";
			REDIRECT_URL = jsonObject.has("url") ? jsonObject.getString("url") : "";
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public int enter(int nCode, final String strShareContent) {
		// The work is queued to the UI thread, so the 0 returned says nothing about whether
		// authorization or sharing succeeds.
		sContext.runOnUiThread(new Runnable() {
			public void run() {	
				mShareContent = strShareContent;
				Weibo weibo = Weibo.getInstance();
		        weibo.setupConsumerConfig(APP_KEY, APP_SECRET);
		        weibo.setRedirectUrl(REDIRECT_URL);
		        // Only the first and last URL arguments are set; the other five are passed empty.
		        weibo.setOperateUrl("https://open.t.qq.com/api/t/", "", "", "", "", "", "https://open.t.qq.com/cgi-bin/oauth2/authorize"); 
		        weibo.authorize(sContext, new AuthDialogListener());
			}
		});
		return 0;
	}	
	
    private void asyncUpdate(Weibo weibo, String appKey, final String content,
            String lon, String lat) throws WeiboException {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("format", "json");
        bundle.add("content", content);
        bundle.add("clientip", "203.0.113.26");
        bundle.add("oauth_consumer_key", appKey);
        // Needs the token to be on the Weibo singleton already, which AuthDialogListener sets just
        // before calling this method.
        bundle.add("access_token", weibo.getAccessToken().getToken());
        bundle.add("openid", mOpenid);
        bundle.add("oauth_version", "2.a");
        bundle.add("scope", "all");
        
        // The only caller passes empty strings, so no location is sent.
        if (!TextUtils.isEmpty(lon)) {
            bundle.add("lon", lon);
        }
        if (!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }

        String url = Weibo.SERVER + "add";
        
		// The post runs on a new thread, so errors from the request reach the listener instead of
		// the caller.
		WeiboAsyncRunner mAsyncRunner = new WeiboAsyncRunner(weibo);
        mAsyncRunner.request(sContext, url, bundle, "POST",new weiboRunnerListener());
    }
    
    class weiboRunnerListener implements WeiboAsyncRunner.RequestListener {

		/**
		 * Runs on the runner's worker thread; the message text is looked up by the resource name
		 * "share_success".
		 */
		public void onComplete(String response) {
	        UtilHelper.showToast(sContext, sContext.getResources().getString(MResource.getIdByName(sContext, "string", "share_success")));
		}
		public void onError(WeiboException e) {
	        UtilHelper.showToast(
	                sContext, String.format("Process error:%s", e.getMessage()));
		}
		public void onIOException(IOException e) {
			
		}      
    }
    

	class AuthDialogListener implements WeiboDialogListener {

	    public void onComplete(Bundle values) {
	        String token = values.getString("access_token");
	        String expires_in = values.getString("expires_in");
	        mOpenid = values.getString("openid");
	        
	        // Without a token nothing is posted, but the openid above is still stored.
	        if (token != null) {
	            Weibo weibo = Weibo.getInstance();
		        // The token object takes APP_SECRET as its second value and gets the expiry string
		        // as received.
		        WeiboToken accesstoken = new WeiboToken(token, APP_SECRET);
		        accesstoken.setExpiresIn(expires_in);
		        weibo.setAccessToken(accesstoken);

	            //立即执行更新 
	            try {	            	
	                asyncUpdate(weibo, APP_KEY, mShareContent, "", "");
	            } catch (WeiboException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    public void onWeiboException(WeiboException e) {
	    }
		@Override
		public void onCancel() {
			
		}
		@Override
		public void onError(WeiboDialogError e) {
			
		}
	}
}
