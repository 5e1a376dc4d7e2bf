// Stand-in for the WeChat open SDK's WXAPIFactory. The API it makes finds the WeChat app as an
// installed package "com.tencent.mm" (its versionCode is the supported API level) and, in place
// of handing a request to the app, reports it in the log (tag "WXAPI").
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {
	private static final int TIMELINE_SUPPORTED_SDK = 0x21020001;

	/**
	 * Ignores appId and checkSignature; the WeChat SDK verifies WeChat's signature when
	 * checkSignature is true.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return id != null && id.length() > 0;
			}

			public int getWXAppSupportAPI() {
				try {
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			public boolean isWXAppSupportAPI() {
				return getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK;
			}

			public boolean isWXAppInstalled() {
				return getWXAppSupportAPI() != 0;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage m = req.message;
				String content = m.mediaObject instanceof WXTextObject ? ((WXTextObject) m.mediaObject).text
						: ((WXWebpageObject) m.mediaObject).webpageUrl;
				Log.i("WXAPI", "sendReq scene=" + req.scene + " title=" + m.title + " description=" + m.description
						+ " content=" + content + " thumb=" + (m.thumbData == null ? 0 : m.thumbData.length));
				return true;
			}
		};
	}
}
