/*
 * Receives DownloadTask's per-chunk progress, the saved file's path, then the result code.
 */
package cn.jpush.android.service;

interface TaskCallback {
	void onFinished(int result);

	void onProgress(long transferred, long total);

	void onComplete(String path, boolean flag);
}
