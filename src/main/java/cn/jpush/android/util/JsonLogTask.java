/*
 * Runnable that logs a JSON object through LogUtil.info, taking the tag and a message prefix from
 * its encoded string table. run() first tries indented output with one space per level and falls
 * back to compact toString() if that throws JSONException.
 */
package cn.jpush.android.util;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonLogTask implements Runnable {

	final JSONObject json;

	JsonLogTask(JSONObject json) {
		this.json = json;
	}

	@Override
	public final void run() {
		try {
			LogUtil.info(strings[0], new StringBuilder(strings[1]).append(json.toString(1)).toString());
		} catch (JSONException e) {
			LogUtil.info(strings[0], new StringBuilder(strings[1]).append(json.toString()).toString());
		}
	}

	// Strings are kept XOR-encoded with a five-byte key.
	private static String decode(String encoded) {
		// Each char is XORed with a key picked by its index modulo 5, so running the routine twice
		// restores the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 28;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/**
	 * Decoded once at class load. Index 0 serves as the log tag and index 1 as the message prefix.
	 */
	private static final String[] strings = new String[] { decode(""), decode("") };
}
