/*
 * Wraps one JSON log record; getSize counts its text's characters, e.g. {"a":1} is 7. toJson
 * returns the same object.
 */
package cn.jpush.android.data;

import org.json.JSONObject;

/** One buffered log record of ReportBuffer. */
public class ReportEntry {
	private final JSONObject json;

	public ReportEntry(JSONObject json) {
		this.json = json;
	}

	public int getSize() {
		return json.toString().length();
	}

	public Object toJson() {
		return json;
	}
}
