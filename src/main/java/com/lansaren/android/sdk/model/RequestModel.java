package com.lansaren.android.sdk.model;

import android.content.Context;

import com.lansaren.android.sdk.parse.BaseParser;

import java.util.HashMap;

/**
 * 一次请求：地址、参数和解析器
 */
public class RequestModel {
	public String requestUrl;
	public Context context;
	public HashMap<String, Object> params;
	public BaseParser<?> baseParser;

	/**
	 * The fields hold the given references. params is not copied.
	 */
	public RequestModel(String requestUrl, Context context, HashMap<String, Object> params, BaseParser<?> baseParser) {
		this.requestUrl = requestUrl;
		this.context = context;
		this.params = params;
		this.baseParser = baseParser;
	}
}
