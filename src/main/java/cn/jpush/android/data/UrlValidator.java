/*
 * Delegates the URL check to Android's URLUtil.isValidUrl.
 */
package cn.jpush.android.data;

import android.webkit.URLUtil;

public final class UrlValidator {
	public static boolean isValid(String url) {
		return URLUtil.isValidUrl(url);
	}
}
