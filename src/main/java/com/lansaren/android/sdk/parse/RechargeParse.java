package com.lansaren.android.sdk.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeParse extends BaseParser<JSONObject> {
    @SuppressWarnings("unused")
    private static final String TAG = RechargeParse.class.getSimpleName();

    /**
     * 充值
     */
    @Override
    public JSONObject parseJSON(String content) throws JSONException {
	JSONObject jsonObject = new JSONObject(content);
	return jsonObject;
    }

}
