/*
 * Receives a download's outcome: whether it succeeded and the saved file's path.
 */
package cn.jpush.android.util;

public interface DownloadCallback {
	public void onFinished(boolean success, String filePath);
}
