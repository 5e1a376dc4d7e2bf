package com.unionpay.mpay.utils;

import org.json.JSONObject;

public final class JsonUtils {
	/**
	 * The string under key, or null when the key is missing or null.
	 */
	public static String getString(JSONObject json, String key) {
		// The isNull check comes first because optString alone returns "" for a missing key and
		// "null" for a JSON null.
		return json.isNull(key) ? null : json.optString(key);
	}
}
