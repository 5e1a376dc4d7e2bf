package com.alvelor.game;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alvelor.impt.RelayNative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-game web views: the notice board (layout callboard) and a page in a rectangle. Calls come
 * from the native thread and are posted to the UI thread. A page talks to native code through
 * the script object "RelayNative" (Transmit); a board closed by the player is reported through
 * CloseCallboard.
 */
public class WebviewMgr {
	private static WebviewMgr webviewMgr = null;
	private View mCallboard = null;
	private WebView mRectWebView = null;

	public static WebviewMgr GetSingleton() {
		if (webviewMgr == null)
			webviewMgr = new WebviewMgr();
		return webviewMgr;
	}

	private void post(Runnable r) {
		ActivityMain.GetInstance().runOnUiThread(r);
	}

	public void doOpenURL(final String strURL) {
		post(new Runnable() {
			public void run() {
				ActivityMain.GetInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)));
			}
		});
	}

	/** {"url"}: shows the notice board over the game. */
	public void doCallBoard(final String jsonStr) {
		post(new Runnable() {
			public void run() {
				ActivityMain activity = ActivityMain.GetInstance();
				closeCallboard(false);
				mCallboard = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "callboard"), null);
				final WebView webView = (WebView) mCallboard.findViewById(MResource.getIdByName(activity, "id", "callboard_webview"));
				setupWebView(webView, 0);
				mCallboard.findViewById(MResource.getIdByName(activity, "id", "btn_refresh")).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						webView.reload();
					}
				});
				mCallboard.findViewById(MResource.getIdByName(activity, "id", "callboard_mask")).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						closeCallboard(true);
					}
				});
				activity.addContentView(mCallboard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				webView.loadUrl(getJson(jsonStr).optString("url"));
			}
		});
	}

	public void doCloseCallboard() {
		post(new Runnable() {
			public void run() {
				closeCallboard(false);
			}
		});
	}

	/** {"id", "url", "x", "y", "width", "height"}: shows a page in that rectangle. */
	public void doOpenUrlInRect(final String jsonStr) {
		post(new Runnable() {
			public void run() {
				JSONObject json = getJson(jsonStr);
				closeWebPage();
				mRectWebView = new WebView(ActivityMain.GetInstance());
				setupWebView(mRectWebView, json.optInt("id"));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(json.optInt("width"), json.optInt("height"));
				params.leftMargin = json.optInt("x");
				params.topMargin = json.optInt("y");
				FrameLayout frame = new FrameLayout(ActivityMain.GetInstance());
				frame.addView(mRectWebView, params);
				ActivityMain.GetInstance().addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mRectWebView.loadUrl(json.optString("url"));
			}
		});
	}

	public void doCloseCloseWebPage() {
		post(new Runnable() {
			public void run() {
				closeWebPage();
			}
		});
	}

	/** On the UI thread: closes the open board or page; false when none is open. */
	public boolean onBackPressed() {
		if (mCallboard != null) {
			closeCallboard(true);
			return true;
		}
		if (mRectWebView != null) {
			closeWebPage();
			return true;
		}
		return false;
	}

	private void setupWebView(WebView webView, final int nWebviewId) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void Transmit(int nCmdId, String strData) {
				RelayNative.Transmit(nWebviewId, nCmdId, strData);
			}
		}, "RelayNative");
	}

	private void closeCallboard(boolean bNotify) {
		if (mCallboard == null)
			return;
		((ViewGroup) mCallboard.getParent()).removeView(mCallboard);
		mCallboard = null;
		if (bNotify)
			RelayNative.CloseCallboard();
	}

	private void closeWebPage() {
		if (mRectWebView == null)
			return;
		View frame = (View) mRectWebView.getParent();
		((ViewGroup) frame.getParent()).removeView(frame);
		mRectWebView = null;
	}

	private static JSONObject getJson(String jsonStr) {
		try {
			return new JSONObject(jsonStr);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
