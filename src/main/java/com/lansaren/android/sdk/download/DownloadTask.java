package com.lansaren.android.sdk.download;

/**
 * 更新包的下载任务
 */
public class DownloadTask {
}
