/*
 * Decides, before any HTTP request, whether traffic must go through a mobile proxy.
 * initGprsConnection starts a GprsInitThread that runs openGprsConnection and sets the shared
 * useProxy flag. HttpConnection.connect calls waitInitGprsFinished, which joins that thread for at
 * most 60 seconds, and then reads useProxy. isProxyNetwork separately checks whether the active
 * network has a system proxy.
 */
package com.unionpay.uppay.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public final class GprsManager
{
	/**
	 * Written only by openGprsConnection. It is true when a probe request failed on an available
	 * network and false otherwise.
	 */
	public static boolean useProxy = false;

	static Thread initThread = null;

	public static void waitInitGprsFinished()
	{
		Log.d("uppay", "waitInitGprsFinished +++");
		// read once: the init thread clears the field when it ends
		Thread thread = initThread;
		if (thread != null)
		{
			try
			{
				// Joins for up to 60 seconds. After a timeout the caller goes on with whatever
				// useProxy holds at that moment.
				thread.join(60000L);
			}
			catch (InterruptedException e)
			{

				e.printStackTrace();
			}
		}
		Log.d("uppay", "waitInitGprsFinished ---");
	}

	public static boolean isProxyNetwork(Context context)
	{
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnMgr.getActiveNetworkInfo();
		// Wi-Fi, USBNET and networks without extra info never count as proxy networks. For the
		// rest, a cdma subtype needs a system default host and port, and otherwise extra info
		// containing "wap" decides. A cdma network without such a proxy falls through to false.
		if (mNetworkInfo != null && !"WIFI".equals(mNetworkInfo.getTypeName())
				&& !"USBNET".equals(mNetworkInfo.getTypeName())
				&& mNetworkInfo.getExtraInfo() != null)
		{
			if (mNetworkInfo.getSubtypeName().toLowerCase().contains("cdma"))
			{
				if (android.net.Proxy.getDefaultHost() != null
						&& android.net.Proxy.getDefaultPort() != -1)
				{
					return true;
				}
			}
			else if (mNetworkInfo.getExtraInfo().contains("wap"))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	private static boolean canGetHttpResponse(Context context, String urlString)
	{
		Log.d("uppay", "canGetHttpResponse +++");

		boolean isProxy = isProxyNetwork(context);

		try
		{
			// The probe counts as a success once connect() returns. The response status is never
			// read, so an error page still yields true.
			URL url = new URL(urlString);
			HttpURLConnection conn = null;
			if (isProxy)
			{
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
						android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
				conn = (HttpURLConnection) url.openConnection(proxy);
			}
			else
			{
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);

			conn.connect();
		}
		catch (Exception e)
		{
			e.printStackTrace();

			Log.d("uppay", "canGetHttpResponse ---");
			return false;
		}

		Log.d("uppay", "canGetHttpResponse ---");
		return true;
	}

	public static void initGprsConnection(final Context context)
	{
		Log.d("uppay", "initGprsConnection +++");

		Thread t = new GprsInitThread(context);
		t.start();
		initThread = t;

		Log.d("uppay", "initGprsConnection ---");

	}

	public static void openGprsConnection(Context context)
	{
		Log.d("uppay", "openGprsConnection +++");

		ConnectivityManager mConnManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnManager.getActiveNetworkInfo();

		if (mNetworkInfo != null && mNetworkInfo.isAvailable())
		{
			// On an available network, a failed probe means a proxy is needed, and the mobile
			// "wap" feature is requested.
			if (canGetHttpResponse(context, "http://www.baidu.com"))
			{
				useProxy = false;
			}
			else
			{
				useProxy = true;
				mConnManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
						"wap");
			}
		}
		else
		{
			useProxy = false;
			int result = mConnManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
					"internet");

			// These three codes end the method at once, without the closing log line.
			if (result == 1 || result == 0 || result == 5)
			{
				return;
			}

			String message = null;

			switch (result)
			{
				case 2:
					message = "APN type not available!";
					break;
				case 3:
					message = "APN request failed!";
					break;
				case 4:
					message = "APN busy now!";
					break;
			}
			Log.i("uppay", "Open GPRS connection error: " + message);
		}

		Log.d("uppay", "openGprsConnection ---");
	}

}
