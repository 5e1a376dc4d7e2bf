package com.lansaren.android.sdk;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets the SDK's DefaultHttpClient reach the https stand-in server under Robolectric. On a device
 * the client and its https SSLSocketFactory come from one library; here the client is httpclient
 * 4.5 while SSLSocketFactory is android-all's framework copy, which 4.5's default registry cannot
 * call. This registry takes that factory through the Scheme constructor that adapts it. It is set
 * for every test in robolectric.properties, so that all tests share one sandbox (the native
 * stand-in libraries load in one class loader only).
 */
@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory", isInAndroidSdk = false)
public class ShadowSchemeRegistryFactory {
	@Implementation
	public static SchemeRegistry createDefault() {
		// Only http on 80 and https on 443 are registered.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		// With the port last, this is the Scheme constructor that takes the older SocketFactory
		// type and adapts it. The port-second form above needs a SchemeSocketFactory.
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}
}
