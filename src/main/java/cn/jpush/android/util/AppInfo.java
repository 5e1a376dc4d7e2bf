/*
 * Serializable because it rides inside AppMessage when messages are passed as intent extras.
 */
package cn.jpush.android.util;

import java.io.Serializable;

/** An installed or offered app. */
public class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String label;
	public String packageName;
	public String versionName;
	public int versionCode;
	public String iconPath;
}
