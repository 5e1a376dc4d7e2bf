/*
 * Parser yielding a JSONObject; nothing is caught here, so malformed content reaches the caller as
 * the constructor's JSONException.
 */
package com.lansaren.android.sdk.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectParser extends BaseParser<JSONObject> {
    @SuppressWarnings("unused")
    private static final String TAG = JSONObjectParser.class.getSimpleName();

    /**
     * 把服务器的JSON应答解析为JSONObject
     */
    @Override
    public JSONObject parseJSON(String content) throws JSONException {
	JSONObject jsonObject = new JSONObject(content);
	return jsonObject;
    }

}
