/*
 * Parses a server response string into a JSONObject and returns it typed as Object; malformed JSON
 * propagates as JSONException.
 */
package com.lansaren.android.sdk.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionStatisticParser extends BaseParser<Object> {
    @SuppressWarnings("unused")
    private static final String TAG = ActionStatisticParser.class
	    .getSimpleName();

    @Override
    public Object parseJSON(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        return jsonObject;
    }

}
