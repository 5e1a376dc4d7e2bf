/*
 * Contract for turning a response string into a result of type T.
 */
package com.lansaren.android.sdk.parse;

import org.json.JSONException;

public abstract class BaseParser<T> {
    public abstract T parseJSON(String content) throws JSONException;
}
