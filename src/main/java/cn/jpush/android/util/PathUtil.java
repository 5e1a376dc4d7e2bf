package cn.jpush.android.util;

import android.content.Context;

import java.io.File;

/** Where a message's files go: files/<msgId>/ (ends with a separator). */
public final class PathUtil {
	public static String getMessageDir(Context context, String msgId) {
		File dir = new File(context.getFilesDir(), msgId);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getImagePathPrefix(Context context, String msgId) {
		return getMessageDir(context, msgId);
	}
}
