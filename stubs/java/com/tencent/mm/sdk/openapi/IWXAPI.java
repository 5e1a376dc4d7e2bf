// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI), which talks to the WeChat
// app: only the members that the game uses.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
	int getWXAppSupportAPI();
	boolean isWXAppSupportAPI();
	boolean isWXAppInstalled();
	boolean sendReq(SendMessageToWX.Req req);
}
