package cn.jpush.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the push server (push.sdk.example:7690 in stubs/hosts and the manifest's JPUSH_SERVER).
 * TCP: one JSON object a line each way; it greets each client with a registration of its own (a uid
 * counting up from 1001, a random token), keeps the client's lines (alias, tags) and sends the messages
 * a test gives it. UDP on the same port: keeps each receipt's body (tag then message id, after the
 * 2-byte length).
 */
public class PushServer implements AutoCloseable {
	public static final int PORT = 7690;
	public final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	public final BlockingQueue<String> receipts = new LinkedBlockingQueue<String>();
	private final ServerSocket tcp = new ServerSocket();
	private final DatagramSocket udp = new DatagramSocket(null);
	private volatile Writer out;
	private long nextUid = 1001;

	public PushServer() throws Exception {
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress("127.0.0.1", PORT));
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress("127.0.0.1", PORT));
		start(new Runnable() { public void run() { serveTcp(); } });
		start(new Runnable() { public void run() { serveUdp(); } });
	}

	private static void start(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void serveTcp() {
		try {
			while (true) {
				Socket s = tcp.accept();
				Writer w = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
				w.write("{\"uid\":" + nextUid++ + ",\"token\":\"" + UUID.randomUUID() + "\"}\n");
				w.flush();
				out = w;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			}
		} catch (Exception e) {
		}
	}

	private void serveUdp() {
		byte[] buf = new byte[2048];
		try {
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				int len = ((buf[0] & 0xff) << 8) | (buf[1] & 0xff);
				receipts.add(new String(buf, 2, len, "UTF-8"));
			}
		} catch (Exception e) {
		}
	}

	/** Sends one message line once a client is connected. */
	public void send(String json) throws Exception {
		for (int i = 0; out == null && i < 100; i++) {
			Thread.sleep(50);
		}
		out.write(json + "\n");
		out.flush();
	}

	public String nextLine() throws InterruptedException {
		return lines.poll(5, TimeUnit.SECONDS);
	}

	public String nextReceipt() throws InterruptedException {
		return receipts.poll(5, TimeUnit.SECONDS);
	}

	@Override
	public void close() throws Exception {
		tcp.close();
		udp.close();
	}
}
