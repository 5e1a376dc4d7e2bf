/*
 * Listens to a download: start, progress and finish, with the DownloadTask passed to progress and
 * finish and an int code passed on error.
 */
package com.lansaren.android.sdk.download;

public interface DownloadTaskListener {
	 public void preDownload();
	 public void updateProcess(DownloadTask task);
	 public void finishDownload(DownloadTask task);
	 public void errorDownload(int error);
}
