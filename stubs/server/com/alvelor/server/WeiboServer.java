package com.alvelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for Tencent Weibo at open.t.qq.com (stubs/hosts points it at 127.0.0.1:443; TLS with the
 * key that the build makes in target/tls, which the test JVM trusts). Its sign-in page is plain:
 * /cgi-bin/oauth2/authorize signs the app in at once and redirects to redirect_uri with the token
 * in the fragment. /api/t/add takes a post from a signed-in app and keeps it.
 */
public class WeiboServer {
	public static final String TOKEN = "a1b2c3d4e5";
	public static final String OPENID = "0F1E2D3C";
	private HttpsServer server;
	public final List<Map<String, String>> posts = new CopyOnWriteArrayList<Map<String, String>>();

	/** The TLS context of the build's key in target/tls; the account SDK's stand-in serves with it too. */
	public static SSLContext stubTls() throws Exception {
		File dir = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(new File(dir, "stub.p12")), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	public WeiboServer start() throws Exception {
		for (int i = 0; ; i++) {
			try {
				server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				break;
			} catch (BindException e) {
				if (i > 120) throw e;
				Thread.sleep(500);
			}
		}
		server.setHttpsConfigurator(new HttpsConfigurator(stubTls()));
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/cgi-bin/oauth2/authorize")) {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (q.get("client_id") == null || q.get("client_id").isEmpty() || q.get("redirect_uri") == null) {
				ex.sendResponseHeaders(400, -1);
				return;
			}
			ex.getResponseHeaders().add("Location", q.get("redirect_uri") + "#access_token=" + TOKEN
					+ "&expires_in=604800&openid=" + OPENID + "");
			ex.sendResponseHeaders(302, -1);
			return;
		}
		if (path.equals("/api/t/add") && ex.getRequestMethod().equals("POST")) {
			Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (!TOKEN.equals(f.get("access_token")) || !OPENID.equals(f.get("openid"))) {
				ex.sendResponseHeaders(401, -1);
				return;
			}
			posts.add(f);
			byte[] body = ("{\"ret\":0,\"msg\":\"ok\",\"errcode\":0,\"data\":{\"id\":\"" + posts.size() + "\"}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
			return;
		}
		ex.sendResponseHeaders(404, -1);
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null) return m;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return m;
	}
}
