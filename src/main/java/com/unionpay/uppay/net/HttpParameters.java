/*
 * Carries the method code, URL, raw header map and body of one request for HttpConnection.
 * HttpConnection reads these values and may rewrite the URL through setUrlStr to add a default
 * https port.
 */
package com.unionpay.uppay.net;

import com.unionpay.uppay.util.Logger;

import java.util.HashMap;

public final class HttpParameters
{

	private String urlStr;

	private int httpMethod;

	@SuppressWarnings("rawtypes")
	private HashMap headers = null;

	private byte[] postData = null;

	@SuppressWarnings("rawtypes")
	public HttpParameters(int httpMethod, String urlStr, HashMap headers, byte[] postData)
	{
		this.httpMethod = httpMethod;
		this.urlStr = urlStr;
		this.headers = headers;
		this.postData = postData;
	}

	@SuppressWarnings("rawtypes")
	public final HashMap getHeaders()
	{
		return headers;
	}

	public final int getHttpMethod()
	{
		return httpMethod;
	}

	public final byte[] getPostData()
	{
		return postData;
	}

	/**
	 * Each call writes the URL to the debug log.
	 */
	public final String getUrlStr()
	{
		Logger.debug("uppay","dest url:" + urlStr);
		return urlStr;
	}


	public final void setUrlStr(String urlStr)
	{
		this.urlStr = urlStr;
	}
}
