package com.alvelor.weibo.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvelor.game.MResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The OAuth2 client of the Weibo API: the sign-in page in a dialog, whose redirect carries the
 * token, and form requests to the API.
 */
public class Weibo {
	/**
	 * This is static and public, so setOperateUrl changes it for every user of the class.
	 */
	public static String SERVER = "";
	private static String URL_OAUTH2_AUTHORIZE = "";
	private static Weibo mWeiboInstance = null;
	private String mAppKey = "";
	private String mRedirectUrl = "";
	private WeiboToken mAccessToken = null;

	/**
	 * Synchronized so that two threads calling this at once cannot create two instances.
	 */
	public synchronized static Weibo getInstance() {
		if (mWeiboInstance == null)
			mWeiboInstance = new Weibo();
		return mWeiboInstance;
	}

	/**
	 * appSecret is not kept. The token flow in authorize needs only the key.
	 */
	public void setupConsumerConfig(String appKey, String appSecret) {
		mAppKey = appKey;
	}

	public void setRedirectUrl(String url) {
		mRedirectUrl = url;
	}

	/** Only the API base and the authorize page are used; the other URLs belong to OAuth 1. */
	public void setOperateUrl(String server, String requestTokenUrl, String authorizeUrl, String accessTokenUrl,
			String oauth2AccessTokenUrl, String authenticateUrl, String oauth2AuthorizeUrl) {
		SERVER = server;
		URL_OAUTH2_AUTHORIZE = oauth2AuthorizeUrl;
	}

	public WeiboToken getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(WeiboToken token) {
		mAccessToken = token;
	}

	/** Opens the sign-in page; its redirect's parameters go to the listener. */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		// response_type=token makes the token come back in the redirect URL's fragment, which
		// parseUrl reads.
		String url = URL_OAUTH2_AUTHORIZE + "?client_id=" + encode(mAppKey) + "&response_type=token&redirect_uri="
				+ encode(mRedirectUrl);
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout content = new FrameLayout(activity);
		content.setBackgroundResource(MResource.getIdByName(activity, "drawable", "weibo_dialog_bg"));
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleRedirect(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The redirect is also checked here, so it is caught when a load starts without
				// shouldOverrideUrlLoading being called.
				if (!handleRedirect(url))
					super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error closes the dialog and reports onError, instead of leaving an
				// error page open.
				dialog.dismiss();
				listener.onError(new WeiboDialogError(description));
			}

			private boolean handleRedirect(String url) {
				// The empty check matters because every URL starts with an empty string, so an
				// unset redirect URL would match every page.
				if (mRedirectUrl.length() == 0 || !url.startsWith(mRedirectUrl))
					return false;
				dialog.dismiss();
				Bundle values = UtilHelper.parseUrl(url);
				// An "error" parameter means sign-in was refused. Its value becomes the error
				// message.
				if (values.getString("error") != null)
					listener.onError(new WeiboDialogError(values.getString("error")));
				else
					listener.onComplete(values);
				return true;
			}
		});
		content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView close = new ImageView(activity);
		close.setImageResource(MResource.getIdByName(activity, "drawable", "weibo_button_close_press"));
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancel();
			}
		});
		content.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
		dialog.setContentView(content);
		dialog.show();
		// The page loads only after the dialog is shown.
		webView.loadUrl(url);
	}

	/** Sends the parameters to the API by GET or POST and returns the answer's text. */
	public String request(Context context, String url, WeiboParameters params, String httpMethod, WeiboToken token)
			throws WeiboException {
		try {
			boolean post = "POST".equalsIgnoreCase(httpMethod);
			// GET puts the parameters in the URL and POST puts them in the body. GET always
			// appends '?', even with no parameters.
			HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + params.encodeUrl()).openConnection();
			// Connect and read each wait at most 15 seconds.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(params.encodeUrl().getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200 throws with the code, and the body is not read.
			if (code != HttpURLConnection.HTTP_OK)
				throw new WeiboException("HTTP " + code);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The answer is decoded as UTF-8.
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Transport errors become WeiboException, so callers catch only one type.
			throw new WeiboException(e.getMessage());
		}
	}

	private static String encode(String s) {
		try {
			// Every Java platform supports UTF-8, so the fallback below does not run in practice.
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}
}
