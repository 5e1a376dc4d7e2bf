/*
 * Static helpers shared by the SDK screens: the seconds timestamp and MD5 hex used in request
 * signatures, device and screen queries, keyboard control, killing the process, building a web
 * view, and toast and dialog shortcuts. The device queries catch any exception and return an empty
 * string, so callers get "" rather than null when a service or permission is not available. No
 * helper keeps state between calls.
 */
package com.lansaren.android.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.Toast;

import java.security.MessageDigest;

/**
 * SDK公共方法：时间、签名、设备信息、输入法、提示框、网页
 */
public class CommonUtil {
	private static final String TAG = "CommonUtil";

	public static int getTime() {
		// Seconds since the Unix epoch, cast to int; the cast is exact while the count fits in
		// Integer.MAX_VALUE.
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Sent as the debug field of both the login and password requests in these files.
	 */
	public static String getDebug() {
		return "0";
	}

	/**
	 * 小写十六进制的MD5
	 */
	public static String getMd5Str(String str) {
		try {
			// Hashes the UTF-8 bytes of the input; if hashing fails, the error is logged and an
			// empty string is returned.
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0..255 so %02x always gives two digits: byte
				// -1 becomes "ff" and byte 10 becomes "0a", so 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogHelper.e(TAG, e.getLocalizedMessage(), e);
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// A null address becomes "", as does any error such as a missing service.
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			// Needs the phone service; a null ID or any exception becomes "".
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNumber(Context context) {
		try {
			String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getWpixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHpixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * The keyboard is hidden only if some view has focus, since the window token comes from that
	 * view.
	 */
	public static void hideInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void showInput(Activity activity, View view) {
		// Focus is requested first because showSoftInput acts on the view that holds input focus.
		view.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 退出SDK后结束进程
	 */
	public static void killSDK(Context context) {
		// Kills the current process at once, so nothing after this call in the caller runs;
		// context is not used.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static WebView showWebView(Activity activity, String url, String tag) {
		WebView webView = new WebView(activity);
		// JavaScript is on, and a plain WebViewClient keeps link navigation inside this view
		// instead of passing it to a browser; the tag lets callers find the view later.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setTag(tag);
		webView.loadUrl(url);
		return webView;
	}

	public static ScrollView scrollView(Activity activity, WebView webView) {
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(webView);
		return scrollView;
	}

	public static void showWelcomeToast(Activity activity, String name) {
		showToast(activity, "欢迎您，" + name);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showInfoDialog(Context context, String title, String msg, int icon,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
			boolean cancelable) {
		// A cancel button appears only when a cancel listener is given, because a null cancelText
		// makes the overload below skip it.
		showInfoDialog(context, title, msg, icon, okListener, "确定", cancelListener,
				cancelListener == null ? null : "取消", cancelable);
	}

	public static void showInfoDialog(Context context, String title, String msg, int icon,
			DialogInterface.OnClickListener okListener, String okText,
			DialogInterface.OnClickListener cancelListener, String cancelText, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setIcon(icon).setCancelable(cancelable).setPositiveButton(okText, okListener);
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, cancelListener);
		}
		builder.show();
	}
}
