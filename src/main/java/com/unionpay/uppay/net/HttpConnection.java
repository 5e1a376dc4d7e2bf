/*
 * Sends one HTTP request described by an HttpParameters and keeps the response body. All instances
 * share one static client with a pooled, thread-safe connection manager, built by the first
 * constructor; the constructor also adds :443 to https URLs that lack a port. connect waits for
 * GprsManager's check and sets the proxy, then builds a GET or POST with headers, executes it and
 * reads a 200 body into responseData. setContext must be called first, because connect passes
 * appContext to the proxy check and casts it to PayActivity.
 */
package com.unionpay.uppay.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.PaymentState;
import com.unionpay.uppay.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;

public final class HttpConnection
{
	private HttpParameters parameters;

	private HttpResponse response;

	private HttpEntity responseEntity;

	private byte[] responseData;

	private InputStream inputStream;

	/**
	 * Created once and shared by every instance, so a proxy set by one connect call stays in place
	 * until the next call replaces or removes it.
	 */
	private static HttpClient httpClient;

	private static ClientConnectionManager conMgr;

	private static Context appContext;
	
	public HttpConnection(HttpParameters p)
	{
		this.parameters = p;

		if (httpClient == null)
		{

			BasicHttpParams params = new BasicHttpParams();

			// Allows at most 20 pooled connections. Connecting may take up to 30 seconds, and each
			// read may wait up to 120 seconds.
			ConnManagerParams.setMaxTotalConnections(params, 20);
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 120000);
			HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);

			HttpClientParams.setRedirecting(params, true);
			String userAgent = "uppay";
			HttpProtocolParams.setUserAgent(params, userAgent);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Registering the same scheme name again replaces the earlier entry. So 80 and 443
			// come last, to stay the default ports of plain http and https.
			schemeRegistry.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 8080));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
					80));
			schemeRegistry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 8443));
			schemeRegistry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 10080));
			schemeRegistry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));

			conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
			httpClient = new DefaultHttpClient(conMgr, params);

		}

		// an https url without an explicit port gets the default port 443
		String urlLowerCase = p.getUrlStr().toLowerCase();
		if (urlLowerCase.startsWith("https://")
				&& !urlLowerCase.matches("https://.*:\\d+.*"))
		{
			int pos = urlLowerCase.indexOf("/", 8);
			if (pos == -1)
			{
				p.setUrlStr(p.getUrlStr() + ":443");
			}
			else
			{
				p.setUrlStr(p.getUrlStr().substring(0, pos) + ":443" +
						p.getUrlStr().substring(pos));
			}
		}
	}

	public static void setContext(Context context)
	{
		appContext = context;
	}
	
	public final int connect()
	{
		HttpUriRequest request = null;

		// Blocks until the start-up connectivity check ends or its 60-second wait runs out, so
		// that useProxy reflects that check.
		GprsManager.waitInitGprsFinished();
		
		// The proxy is set on the shared client, so the one of an earlier request is cleared first.
		httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		if (GprsManager.useProxy)
		{
			Logger.info("uppay","Set proxy for http connection --- 1");
			// This fixed proxy address is used whenever the start-up probe set useProxy; the
			// system proxy settings are not consulted on this path.
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		else if (GprsManager.isProxyNetwork(appContext))
		{
			Logger.info("uppay","Set proxy for http connection --- 2");
			String host = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			// If the system reports no proxy host or port, the request goes out without a proxy,
			// even on a proxy network.
			if (host != null && port != -1)
			{
				HttpHost proxy = new HttpHost(host, port);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
		
		// 0: GET, 1: POST
		if (parameters.getHttpMethod() == 0)
		{
			request = new HttpGet(parameters.getUrlStr());
		}
		else if (parameters.getHttpMethod() == 1)
		{
			request = new HttpPost(parameters.getUrlStr());
			if (parameters.getPostData() != null)
			{
				ByteArrayEntity entity = new ByteArrayEntity(parameters.getPostData());
				((HttpPost) request).setEntity(entity);
			}
		}
		else
		{
			Logger.error("uppay", " http type error!!!");
			// Any method code other than 0 or 1 fails here, before a request is built.
			return 0;
		}

		HashMap headers = parameters.getHeaders();
		if (headers != null)
		{
			for (Object keyObj : headers.keySet())
			{
				String key = (String) keyObj;
				
				// Content-Length comes from the entity and User-Agent from the client's "uppay"
				// setting, so copies of them in the map are skipped. Header values must be
				// Strings, or the cast throws.
				if(key.equals("Content-Length") || key.equals("User-Agent"))
				{
					continue;
				}
				
				request.addHeader(key, (String) headers.get(key));
			}
		}

		// Adds a "plugin-version" header set to "android " followed by the installed versionName
		// of com.unionpay.uppay; for versionName V the value is "android V". If the package is not
		// found, the request goes out without this header.
		if (!((PaymentState)((PayActivity) appContext).getModel()).uiState.pluginHeaderDisabled)
		{
			String headerKey = "plugin-version";
			String headerValue = "android ";
			try
			{
				appContext.getPackageManager().getApplicationInfo(
						"com.unionpay.uppay", PackageManager.GET_UNINSTALLED_PACKAGES);
				PackageInfo pack = appContext.getPackageManager().getPackageInfo(
						"com.unionpay.uppay", 0);
				String versionName = pack.versionName;
				headerValue = headerValue + versionName;
				request.addHeader(headerKey, headerValue);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Logger.error("uppay", "package not found exception!");

			}
		}


		try
		{
			Logger.info("uppay"," before httpClient.execute() -- 1");
			response = httpClient.execute(request);
		}
		catch (NullPointerException ex)
		{
			// retry once
			Logger.info("uppay"," exception 1 " + ex.getMessage());
			try
			{
				Logger.info("uppay"," before httpClient.execute() -- 2");
				// The same request object is sent again. A failure on this second try ends the
				// call with 0.
				response = httpClient.execute(request);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.info("uppay"," exception 2 " + e.getMessage());
				return 0;
			}
		}
		catch (ClientProtocolException ex)
		{
			ex.printStackTrace();
			Logger.error("uppay","  exception 3 " + ex.getMessage());
			return 0;
		}
		catch (IOException ex)
		{
			System.out.println("ex 4:" + ex);
			ex.printStackTrace();
			Logger.error("uppay","  exception 4 " + ex.getMessage());
			return 0;

		}

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{

			responseEntity = response.getEntity();
			if (responseEntity != null)
			{

				// Reads the body in 2048-byte chunks into a buffer that grows as needed. A read
				// error returns 0 and leaves responseData as it was.
				ByteArrayBuffer baf = new ByteArrayBuffer(2048);
				try
				{
					byte[] responseBuffer = new byte[2048];
					int len = 0;
					inputStream = responseEntity.getContent();
					while ((len = inputStream.read(responseBuffer, 0, responseBuffer.length)) != -1)
					{
						if (len == 0)
						{
							continue;
						}
						baf.append(responseBuffer, 0, len);
					}
				}
				catch (Exception ex)
				{
					Logger.error("uppay"," input stream error!!! ");
					return 0;
				}
				// The body is decoded as UTF-8 only so it can be logged; responseData keeps the
				// raw bytes.
				responseData = baf.toByteArray();
				try
				{
					String str = new String(responseData, "utf-8");
					Logger.info("uppay","  responseData is:"+str);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					Logger.error("uppay", e.getMessage());
				}
			}
		}
		else
		{

			Logger.error("uppay"," http resp code != 200 ");
			// the body is not read, so the request is aborted to give its connection back
			request.abort();
			return 0;
		}
		// 1 also covers a 200 response with no entity. In that case responseData keeps its earlier
		// value, which is null for a new instance.
		return 1;
	}

	/**
	 * Null until a connect call has read a 200 body.
	 */
	public final byte[] getResponseData()
	{
		return this.responseData;
	}

	
}
