package com.lansaren.server;

import com.alvelor.server.WeiboServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the account SDK's sign-in and billing server (the host sdk.paygate.example that
 * com.lansaren.android.sdk.util.Constant names; stubs/hosts points it at 127.0.0.2, since the Weibo
 * stand-in takes 127.0.0.1:443). It serves https on port 443 with the key that the build makes in
 * target/tls, which the test JVM trusts.
 * It answers the SDK's form POSTs in the JSON the SDK reads, keeps accounts, checks each request's
 * sign (md5 of the fields in the SDK's order plus the game's appKey) and signs its answers the same
 * way. Orders it takes stay unpaid.
 */
public class SdkServer {
	private static final Map<String, String[]> SIGNED = new HashMap<String, String[]>();
	static {
		String[] bind = {"game", "dsid", "deviceno", "source", "operator", "uid", "passport", "time"};
		SIGNED.put("/active/active.php", new String[] {"game", "source", "operator", "mac", "time"});
		SIGNED.put("/ext/enterSDK_first.php", new String[] {"game", "deviceno", "source", "operator", "time"});
		SIGNED.put("/ext/enter_server.php", new String[] {"game", "deviceno", "source", "operator", "uid", "passport", "dsid", "time"});
		SIGNED.put("/login/login.php", new String[] {"game", "deviceno", "source", "operator", "passport", "password", "time"});
		SIGNED.put("/active/bindemail.php", bind);
		SIGNED.put("/action/bindmobile.php", bind);
		SIGNED.put("/action/changepasswd.php", bind);
		SIGNED.put("/ext/pay_way_ratio.php", new String[] {"game", "payway", "time"});
		SIGNED.put("/listen/pay.php", new String[] {"game", "deviceno", "source", "operator", "uid", "action", "dsid", "time"});
		SIGNED.put("/pay/pay.php", new String[] {"game", "dsid", "deviceno", "source", "operator", "uid", "money", "payway", "time"});
	}

	private final String appKey;
	private HttpsServer server;
	private int next = 1000;
	/** passport -> {password, uid} */
	public final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
	public final Map<String, String> emails = new ConcurrentHashMap<String, String>();
	public final Map<String, String> boundEmails = new ConcurrentHashMap<String, String>();
	public final Map<String, String> phoneCodes = new ConcurrentHashMap<String, String>();
	public final Map<String, String> boundPhones = new ConcurrentHashMap<String, String>();
	/** set by a test to answer orders with a wrong sign */
	public volatile boolean badOrderSign;
	/** set by a test to answer logins with a wrong sign */
	public volatile boolean badLoginSign;
	/** every request, its path under "_path" */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

	public SdkServer(String appKey) {
		this.appKey = appKey;
	}

	public SdkServer start() throws Exception {
		for (int i = 0; ; i++) {
			try {
				server = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
				break;
			} catch (BindException e) {
				if (i > 120) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		server.setHttpsConfigurator(new HttpsConfigurator(WeiboServer.stubTls()));
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public void addAccount(String passport, String password) {
		accounts.put(passport, new String[] {password, String.valueOf(next++)});
	}

	public List<Map<String, String>> requests(String path) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : requests) {
			if (path.equals(r.get("_path"))) {
				list.add(r);
			}
		}
		return list;
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = ex.getRequestURI().getPath();
		p.put("_path", path);
		requests.add(p);
		String reply;
		try {
			reply = answer(path, p);
		} catch (Exception e) {
			reply = "{\"code\":0,\"msg\":\"" + e + "\"}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private boolean signed(String path, Map<String, String> p) {
		String[] fields = SIGNED.get(path);
		if (fields == null) {
			return true;
		}
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			sb.append(p.get(f));
		}
		sb.append(path.equals("/ext/pay_way_ratio.php") ? "YOUR_RATIO_SIGN_SALT" : appKey);
		return md5(sb.toString()).equalsIgnoreCase(p.get("sign"));
	}

	private String answer(String path, Map<String, String> p) {
		if (!signed(path, p)) {
			return "{\"code\":-1,\"msg\":\"签名错误\",\"data\":{\"msg\":\"签名错误\"}}";
		}
		String passport = p.get("passport");
		String action = p.get("action");
		int time = (int) (System.currentTimeMillis() / 1000);
		switch (path) {
		case "/pay/payway_type.php":
			return "{\"code\":1,\"data\":[{\"key\":\"alipay\",\"name\":\"支付宝快捷\"},{\"key\":\"ucpay\",\"name\":\"银联支付\"},"
					+ "{\"key\":\"mo9\",\"name\":\"先玩后付\"},{\"key\":\"tenpay\",\"name\":\"财付通\"}]}";
		case "/active/active.php":
			return "{\"code\":1,\"msg\":\"ok\",\"data\":{\"deviceno\":\"D" + md5(p.get("mac") + p.get("imei")).substring(0, 12)
					+ "\",\"passport\":\"player" + (next++) + "\"}}";
		case "/ext/enterSDK_first.php":
		case "/listen/pay.php":
		case "/ext/enter_server.php":
			return "{\"code\":1,\"msg\":\"ok\"}";
		case "/login/login.php": {
			String[] account = accounts.get(passport);
			if (account == null) {
				return "{\"code\":10,\"msg\":\"帐号不存在\"}";
			}
			if (!account[0].equals(p.get("password"))) {
				return "{\"code\":16,\"msg\":\"密码错误\"}";
			}
			String session = md5(passport + time).substring(0, 16);
			return "{\"code\":1,\"msg\":\"登录成功\",\"data\":{\"sessionid\":\"" + session + "\",\"uid\":" + account[1]
					+ ",\"time\":" + time + ",\"sign\":\"" + md5(session + account[1] + time + (badLoginSign ? "" : appKey)) + "\"}}";
		}
		case "/action/changepasswd.php": {
			String[] account = accounts.get(passport);
			if (account == null || !account[0].equals(p.get("oldp"))) {
				return "{\"code\":0,\"msg\":\"原密码错误\"}";
			}
			account[0] = p.get("newp");
			return "{\"code\":1,\"msg\":\"密码修改成功\"}";
		}
		case "/active/bindemail.php":
			if ("checkemail".equals(action)) {
				return "{\"code\":" + (boundEmails.containsKey(passport) ? -3 : 1) + "}";
			} else if ("getcode".equals(action)) {
				emails.put(passport, p.get("email"));
				return "{\"code\":1,\"msg\":\"ok\"}";
			} else if (emails.containsKey(passport)) {
				boundEmails.put(passport, emails.get(passport));
				return "{\"code\":1,\"msg\":\"ok\"}";
			}
			return "{\"code\":0,\"msg\":\"未发送激活链接\"}";
		case "/action/bindmobile.php":
			if ("getcode".equals(action)) {
				phoneCodes.put(passport, p.get("email") + ":" + (100000 + next++));
				return "{\"code\":1,\"msg\":\"ok\"}";
			}
			String sent = phoneCodes.get(passport);
			if (sent != null && sent.endsWith(":" + p.get("code"))) {
				boundPhones.put(passport, sent.substring(0, sent.indexOf(':')));
				return "{\"code\":1,\"msg\":\"ok\"}";
			}
			return "{\"code\":0,\"msg\":\"验证码错误\"}";
		case "/ext/pay_way_ratio.php":
			return "{\"code\":1,\"data\":{\"coin_name\":\"元宝\",\"ratio\":10}}";
		case "/pay/pay.php": {
			String orderid = "O" + (next++);
			p.put("_orderid", orderid);
			return "{\"code\":1,\"msg\":\"ok\",\"data\":{\"orderid\":\"" + orderid + "\",\"time\":" + time
					+ ",\"sign\":\"" + md5(orderid + time + (badOrderSign ? "" : appKey)) + "\",\"orderinfo\":\"out_trade_no=" + orderid
					+ "&total_fee=" + p.get("money") + "\",\"payway_order\":\"" + orderid.substring(1)
					+ "\",\"payMode\":\"01\",\"gourl\":\"https://sdk.paygate.example/pay/wap.html?orderid=" + orderid + "\"}}";
		}
		case "/pay/wap.html":
			return "<html><body>unpaid order</body></html>";
		default:
			return "{\"code\":0,\"msg\":\"unknown request\"}";
		}
	}
}
