/*
 * Sends tagged messages at debug, info and error priority to Android's logcat and, while
 * fileLogEnabled is set, appends a labelled copy to a file named uppay at the root of external
 * storage. Each public method checks its priority against logLevel first and returns Log's result,
 * or 0 when the message is filtered out.
 */
package com.unionpay.uppay.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public final class Logger {
	private static boolean fileLogEnabled = false;
	private static int logLevel;
	
	static {
		fileLogEnabled = false;
		// Integer.MAX_VALUE is above every android.util.Log priority, so at this level each method
		// skips logging and returns 0.
		logLevel = Integer.MAX_VALUE;
	}
	
	public static int debug(String tag, String msg) {
		if(logLevel <= Log.DEBUG) {
			int ret = Log.d(tag, msg);
			
			if (fileLogEnabled) {
				writeToFile("[ DEBUG ] " + tag + ":" + msg);
			}
			return ret;
		} else {
			return 0;
		}
	}
	
	private static void writeToFile(String msg) {
		try {
			// 外部存储未挂载时关闭文件日志
			if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				// The flag is cleared before error() runs, so error() does not call back into
				// writeToFile.
				fileLogEnabled = false;	
				error("uppay","sd card is not exist!!!!");
			}
			
		    // 获取外部存储设备的目录
			File catalog = Environment.getExternalStorageDirectory();
	        // 日志追加写入外部存储根目录下名为 uppay 的文件
			if (catalog.exists()) {
				File myLogFile = new File(catalog.getAbsolutePath()
						+ File.separator + "uppay");
				if (!myLogFile.exists())
					myLogFile.createNewFile();

				msg += "\n";
				FileOutputStream fileOutputStream = new FileOutputStream(
						myLogFile, true);
				fileOutputStream.write(msg.getBytes());
				fileOutputStream.close();
			}
			
		} catch(Exception e) {
			// Any failure turns file logging off for the rest of the process, and no method in
			// this class sets it back.
			fileLogEnabled = false;	
		}
	}
	
	public static int info(String tag, String msg) {
		if(logLevel <= Log.INFO) {
			int ret = Log.i(tag, msg);
			
			if (fileLogEnabled) {
				writeToFile("[  INFO ] " + tag + ":" + msg);
			}
			
			return ret;
		} else {
			return 0;
		}
	}
	
	public static int error(String tag, String msg) {
		if(logLevel <= Log.ERROR) {
			int ret = Log.e(tag, msg);
			
			if (fileLogEnabled) {
				writeToFile("[ ERROR ] " + tag + ":" + msg);
			}
			
			return ret;
		} else {
			return 0;
		}
	}
}
