/*
 * Runs in the caller's thread and opens the URL with 20-second connect and read timeouts. It saves
 * the body under the URL path's last segment in the given directory. It reports progress per
 * chunk, then the path, then RESULT_OK. Any non-200 status or exception reports RESULT_FAILED
 * instead.
 */
package cn.jpush.android.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches one file over HTTP into a directory, telling its callback the progress and the result. */
final class DownloadTask implements Runnable {
	static final int RESULT_OK = 0;
	static final int RESULT_FAILED = 1;

	private final String url;
	private final String dir;
	private final TaskCallback callback;

	DownloadTask(String url, String dir, TaskCallback callback) {
		this.url = url;
		this.dir = dir;
		this.callback = callback;
	}

	static boolean isFailure(int result) {
		return result != RESULT_OK;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				callback.onFinished(RESULT_FAILED);
				return;
			}
			// getContentLength is -1 when the server sends no length, and callers receive that
			// value as total.
			long total = conn.getContentLength();
			// A URL path /a/b.apk saves as b.apk inside dir.
			File file = new File(dir, new File(new URL(url).getPath()).getName());
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				callback.onProgress(done, total);
			}
			out.close();
			in.close();
			callback.onComplete(file.getAbsolutePath(), false);
			callback.onFinished(RESULT_OK);
		} catch (Exception e) {
			callback.onFinished(RESULT_FAILED);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
