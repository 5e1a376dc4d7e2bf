/*
 * Runnable that fetches a URL with an HTTP GET, saves the body into a directory and reports the
 * result through a DownloadCallback. run() names the file after the last path segment of the URL.
 * It reuses an existing file whose length equals a nonzero Content-Length, and otherwise recreates
 * the file and copies the response stream into it. Each way out of run() calls the callback: a
 * non-200 status, a reused file, a finished copy, or an exception. A failure passes an empty path.
 */
package cn.jpush.android.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class FileDownloadTask implements Runnable {

	final String url;
	final String saveDir;
	final DownloadCallback callback;

	FileDownloadTask(String url, String saveDir, DownloadCallback callback) {
		this.url = url;
		this.saveDir = saveDir;
		this.callback = callback;
	}

	@Override
	public final void run() {
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		DefaultHttpClient client = HttpUtil.createHttpClient();
		HttpGet get = new HttpGet(this.url);
		try {
			HttpResponse response = client.execute(get);

			// Any status other than 200 ends the task as a failure before any file is touched.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				this.callback.onFinished(false, "");
				return;
			}

			File saveFile;
			long contentLength = response.getEntity().getContentLength();
			// For example, a URL ending in /files/a.apk gives a.apk. A URL without a slash uses
			// the whole URL as the name, since lastIndexOf returns -1 and substring starts at 0.
			String fileName = this.url.substring(this.url.lastIndexOf("/") + 1);
			saveFile = new File(this.saveDir, fileName);
			if (saveFile.exists()) {
				// Reuse needs an exact length match. An unknown length (-1) never equals a file
				// length, and zero is excluded, so both cases download again.
				if (saveFile.length() == contentLength && contentLength != 0) {
					this.callback.onFinished(true, saveFile.getAbsolutePath());
					return;
				} else {
					// Deleting and recreating drops a partial or stale file, so the copy starts
					// from an empty file.
					saveFile.delete();
					saveFile.createNewFile();
				}
			} else {
				File saveDirFile = new File(this.saveDir);
				if (!saveDirFile.exists()) {
					// The directory is created first because createNewFile fails when the parent
					// directory is missing.
					saveDirFile.mkdirs();
				}
				saveFile.createNewFile();
			}

			is = response.getEntity().getContent();
			bis = new BufferedInputStream(is);
			fos = new FileOutputStream(saveFile);

			// Copies in 1 KB chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			this.callback.onFinished(true, saveFile.getAbsolutePath());
		} catch (Exception e) {
			LogUtil.stop();
			this.callback.onFinished(false, "");
		} finally {
			// Streams close in reverse order of opening. Each close error is swallowed so that one
			// failure does not skip the remaining closes.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
