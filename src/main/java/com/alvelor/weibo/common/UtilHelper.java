package com.alvelor.weibo.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UtilHelper {
	/** Shows a toast on the UI thread, from whatever thread the result arrived on. */
	public static void showToast(final Context context, final String text) {
		// Posting to the main looper lets callers on a network thread use this. The toast appears
		// later, not before this method returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/** The parameters of a redirect URL: its query and its fragment, fragment last. */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		int query = url.indexOf('?');
		int fragment = url.indexOf('#');
		if (query >= 0) {
			// The query ends at '#' only when '#' comes after '?'. For "r?a=1#b=2" this reads
			// "a=1", then "b=2".
			decodeUrl(url.substring(query + 1, fragment > query ? fragment : url.length()), values);
		}
		if (fragment >= 0) {
			// Fragment pairs are read last, so a key found in both query and fragment keeps the
			// fragment's value.
			decodeUrl(url.substring(fragment + 1), values);
		}
		return values;
	}

	private static void decodeUrl(String s, Bundle values) {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty key are skipped. "a=" gives a an empty value.
			if (eq <= 0) continue;
			try {
				values.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}
	}
}
