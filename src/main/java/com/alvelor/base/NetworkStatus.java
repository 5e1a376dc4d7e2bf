package com.alvelor.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current connection type, as the value sent to native code.
 */
public class NetworkStatus {
	public enum EYNetType {
		EY_NONE(0), EY_WIFI(1), EY_2G(2), EY_3G(3), EY_4G(4);

		private final int mValue;

		EYNetType(int value) {
			mValue = value;
		}

		public int value() {
			return mValue;
		}
	}

	private Context mContext;

	public NetworkStatus(Context context) {
		mContext = context;
	}

	public EYNetType getNetworkStatus() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return EYNetType.EY_NONE;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return EYNetType.EY_WIFI;
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return EYNetType.EY_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return EYNetType.EY_4G;
		default:
			return EYNetType.EY_3G;
		}
	}
}
