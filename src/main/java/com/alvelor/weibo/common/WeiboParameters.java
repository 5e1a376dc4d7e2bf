package com.alvelor.weibo.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Ordered request parameters, sent form-encoded.
 */
public class WeiboParameters {
	/**
	 * Two parallel lists keep insertion order and allow repeated keys, which a map would not.
	 */
	private ArrayList<String> mKeys = new ArrayList<String>();
	private ArrayList<String> mValues = new ArrayList<String>();

	public WeiboParameters() {
	}

	public void add(String key, String value) {
		mKeys.add(key);
		mValues.add(value);
	}

	public String encodeUrl() {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < mKeys.size(); i++) {
				if (i > 0) sb.append('&');
				sb.append(URLEncoder.encode(mKeys.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(mValues.get(i) == null ? "" : mValues.get(i), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
		}
		return sb.toString();
	}
}
