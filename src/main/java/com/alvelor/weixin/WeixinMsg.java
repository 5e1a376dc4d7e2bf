/*
 * Shares text or a web link to the WeChat timeline, or reports WeChat install and API status back
 * to native code through RelayNative. The constructor calls onCreate, which reads the app id from
 * the "weixin" SDK config entry, creates and registers the IWXAPI, and fixes the scene. These
 * values live in static fields shared by every instance. shareContext parses the request, then on
 * the UI thread either reports status or hands the request to ChooseShareType, which sends a text
 * or webpage message.
 */
package com.alvelor.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvelor.game.ActivityMain;
import com.alvelor.game.MResource;
import com.alvelor.impt.RelayNative;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinMsg extends Activity implements IWeixin{
	
	private static Activity m_sContext = null;
	public static String m_AppId = "";	
	private static IWXAPI m_Weixinapi;
	public final static String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final int THUMB_SIZE = 150; 
	private static int m_Scene;
	
	public WeixinMsg(){
		onCreate();
	}
	
    /**
     * A plain method run from the constructor, not the Activity lifecycle onCreate(Bundle), so it
     * runs as soon as reflection builds the object.
     */
    public void onCreate() {

		m_sContext = ActivityMain.GetInstance();
		String weixinInfo = ActivityMain.GetInstance().GetItemFromSdkConfig("weixin");
		try {
			JSONObject jsonObject = new JSONObject(weixinInfo);
			m_AppId = jsonObject.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		m_Weixinapi = WXAPIFactory.createWXAPI(m_sContext, m_AppId,false);
		//!!!!!!!!提前注册微信!!!!!!!!!
		boolean bReg = m_Weixinapi.registerApp(m_AppId);
		// If registration with the configured id returns false, the class constant is registered
		// instead and recorded as the current id.
		if(bReg == false){
			m_Weixinapi.registerApp(APP_ID);
			m_AppId = APP_ID;
		}
		

        // This is the only assignment of the scene, so every text and link share targets the
        // timeline.
        m_Scene = SendMessageToWX.Req.WXSceneTimeline;
    }
    
    
    public void GetWeixinInfo(){
    	// Status goes out as strings in one JSON object: "1" or "0" for the two flags, and the
    	// version as decimal text.
    	int wxSdkVersion = m_Weixinapi.getWXAppSupportAPI();
		boolean bWeixinOpenApi = m_Weixinapi.isWXAppSupportAPI();
		boolean bWeixinInstall = m_Weixinapi.isWXAppInstalled();
		JSONObject WeixinInfo = new JSONObject();
		try {
			WeixinInfo.put("bWeixinInstall",bWeixinInstall? "1" : "0");
			WeixinInfo.put("bWeixinOpenApi",bWeixinOpenApi? "1" : "0");
			WeixinInfo.put("WeixinVersion",String.valueOf(wxSdkVersion));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RelayNative.OnWeixinShareRst(WeixinInfo.toString());
    }
    
    
	@Override
	public void shareContext(final String strInfo) {
		
		try{
			JSONObject jsonObject = new JSONObject(strInfo);
			final String strScene = jsonObject.has("Scene") ? jsonObject.getString("Scene") : "";
			m_sContext.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {

					// A request with Scene "GetWeixinInfo" only asks for status; any other request
					// also gets the status report in place of a share when WeChat is missing or
					// lacks API support.
					if(strScene != null && strScene.equals("GetWeixinInfo")){
						GetWeixinInfo();
					}else{
						if(m_Weixinapi.isWXAppInstalled() && m_Weixinapi.isWXAppSupportAPI()){
							ChooseShareType(strInfo);
						}else{
							GetWeixinInfo();
						}
					}
			    }
			});
		}catch(JSONException e){
			// Invalid JSON is only logged, and nothing runs on the UI thread.
			RelayNative.LogMsg("Weixin Info");
		}
	}
	
	//选择微信分享的类型
	private void ChooseShareType(String strInfo){
		
		String strShareType = "";
		try {
			JSONObject jsonObject = new JSONObject(strInfo);
			strShareType = jsonObject.getString("ShareType");
		} catch (JSONException e1) {
			RelayNative.LogMsg("Weixin Info");	
		}
		//文本分享不需要图片
		if(strShareType != null && strShareType.equals("Text")){
			String strText = "";
			try {
				JSONObject jsonObject = new JSONObject(strInfo);
				strText = jsonObject.getString("Text");
			} catch (JSONException e1) {
				RelayNative.LogMsg("WeixinText");	
			}
			SendTextToWeixin(strText);
		}
		//需要图片的网页分享
		else{
			String strTitle = "";
			String strDesc = "";
			String strPageUrl = "";
			try{
				JSONObject jsonObject = new JSONObject(strInfo);
				// Keys are read in order and the first missing one stops the rest; for example,
				// without "Desc" the title is kept while the description and PageUrl stay empty.
				strTitle = jsonObject.getString("Title");
				strDesc = jsonObject.getString("Desc");
				strPageUrl = jsonObject.getString("PageUrl");
			}catch(JSONException e){
				RelayNative.LogMsg("WeixinURL");	
			}
			SendLinkToWeixin(strTitle, strDesc, strPageUrl);
		}
	}
	
	// 微信文本分享
	public void SendTextToWeixin(String text) {
		
        // Empty or missing text ends the share without sending anything.
        if (text == null || text.length() == 0) {  
            return;  
        }
          
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
          
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
          
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = m_Scene;
        m_Weixinapi.sendReq(req);
	}
	
	// 微信网页分享
	public void SendLinkToWeixin(String strTitle, String strDesc, String strPageUrl) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = strPageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = strTitle;
		msg.description = strDesc;
		
		int Resid = MResource.getIdByName(m_sContext.getApplicationContext(), "drawable", "icon");
		Bitmap bmp = BitmapFactory.decodeResource(m_sContext.getResources(), Resid);
		// The app's "icon" drawable is scaled to 150 by 150 pixels whatever its aspect ratio, and
		// the full-size bitmap is recycled once the copy exists.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();

		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = m_Scene;
		m_Weixinapi.sendReq(req);
	}
	
	private String buildTransaction(String type){  
		
        // Tags each request with its type and the current time in milliseconds, e.g. "text" at
        // 12345 ms gives "text12345"; a null type gives the bare number.
        return  type == null  ? String.valueOf(System.currentTimeMillis() ) : type+System.currentTimeMillis();  
	}
}
