package com.alvelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the game's update server (its address comes from the game's JSON, so it runs on
 * 127.0.0.1 and a free port): GET /version answers the version JSON that UpdateManager reads,
 * GET /&lt;url&gt; serves the package, from the offset a "RANGE: bytes=N-" asks.
 */
public class UpdateServer {
	private HttpServer server;
	public final String url = "yztx.apk";
	public String version = "1";
	public byte[] pkg = "a new package".getBytes(StandardCharsets.UTF_8);
	/** The MD5 the version answer gives; the package's own unless a test sets another. */
	public String md5 = null;

	public UpdateServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The update JSON the native game hands to doProcCheckUpdate. */
	public String checkJson() {
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return "{\"versionUrl\":\"" + base + "version\",\"downUrl\":\"" + base + "\",\"timeOut\":\"3000\"}";
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		if (ex.getRequestURI().getPath().equals("/version")) {
			body = ("{\"url\":\"" + url + "\",\"version\":\"" + version + "\",\"md5\":\"" + (md5 != null ? md5 : md5(pkg))
					+ "\",\"size\":\"" + pkg.length + "\"}").getBytes(StandardCharsets.UTF_8);
		} else if (ex.getRequestURI().getPath().equals("/" + url)) {
			String range = ex.getRequestHeaders().getFirst("RANGE");
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			body = java.util.Arrays.copyOfRange(pkg, from, pkg.length);
		} else {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	public static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
