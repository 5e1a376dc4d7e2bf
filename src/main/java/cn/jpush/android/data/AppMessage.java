package cn.jpush.android.data;

import cn.jpush.android.util.AppInfo;

/** A message offering an app: a page (its card in PushActivity) whose package DownloadService fetches. */
public class AppMessage extends RichPushMessage {
	private static final long serialVersionUID = 1L;
	public AppInfo appInfo = new AppInfo();
	public String rid;
	public String downloadPath;
	/**
	 * ConditionChecker reads conditionKey as a package name and does not use conditionValue.
	 */
	public String conditionKey;
	public String conditionValue;
	public boolean conditionMatched;
}
