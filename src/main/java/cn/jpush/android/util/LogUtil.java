/*
 * Static logging front end over android.util.Log. Each level method with tag and message checks
 * two PushService gates: the logEnabled switch and the logLevel threshold. It then logs under one
 * shared tag, joining the caller's tag to the message with a separator from the encoded table. The
 * no-argument level methods and the lifecycle methods such as start, stop, flush and shutdown
 * return at once, so calls to them have no effect.
 */
package cn.jpush.android.util;

import android.util.Log;

import cn.jpush.android.service.PushService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class LogUtil {

	// Strings are kept XOR-encoded with a five-byte key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 4;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = new String[] { decode(""), decode(""), decode("") };
	/**
	 * The date pattern is the third decoded string.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(strings[2]);
	private static ArrayList<String> pendingLogs = new ArrayList<String>();

	private static boolean closed = false;
	private static boolean started = false;
	
	public static void init() {
		return;
	}

	public static void verbose(String tag, String msg) {
		if (!PushService.logEnabled) {
			return;
		}
		if (!isLoggable(Log.VERBOSE))
			return;
		// The caller's tag becomes part of the message rather than the Log tag. For example,
		// debug("Net", "up") logs "Net", then the separator, then "up" under strings[1].
		Log.v(strings[1], tag + strings[0] + msg);
	}
	
	public static void debug(String tag, String msg) {
		if (!PushService.logEnabled) {
			return;
		}
		if (!isLoggable(Log.DEBUG))
			return;
		Log.d(strings[1], tag + strings[0] + msg);
	}

	public static void info(String tag, String msg) {
		if (!PushService.logEnabled) {
			return;
		}
		if (!isLoggable(Log.INFO))
			return;
		Log.i(strings[1], tag + strings[0] + msg);
	}

	public static void warn(String tag, String msg) {
		if (!PushService.logEnabled) {
			return;
		}
		if (!isLoggable(Log.WARN))
			return;
		Log.w(strings[1], tag + strings[0] + msg);
	}

	public static void warnWithThrowable(String tag, String msg, Throwable tr) {
		if (!PushService.logEnabled) {
			return;
		}
		if (!isLoggable(Log.WARN))
			return;
		// Same gates as warn, and Log.w appends the throwable's stack trace.
		Log.w(strings[1], tag + strings[0] + msg, tr);
	}
	
	public static void error(String tag, String msg) {
		if (!PushService.logEnabled) {
			return;
		}
		if (!isLoggable(Log.ERROR))
			return;
		Log.e(strings[1], tag + strings[0] + msg);
	}

	public static void errorWithThrowable(String tag, String msg, Throwable tr) {
		if (!PushService.logEnabled) {
			return;
		}
		if (!isLoggable(Log.ERROR))
			return;
		Log.e(strings[1], tag + strings[0] + msg, tr);
	}
	
	/**
	 * A level passes when it is at or above PushService.logLevel. With the Log constants VERBOSE 2
	 * through ERROR 6, a threshold of Log.WARN (5) lets only warn and error through.
	 */
	private static boolean isLoggable(int level) {
		return (level >= PushService.logLevel);
	}
	
	public static void verbose() {
		return;
	}

	public static void debug() {
		return;
	}

	public static void info() {
		return;
	}

	public static void warn() {
		return;
	}

	public static void error() {
		return;
	}

	public static void start() {
		return;
	}
	
	public static void resume() {
		return;
	}

	public static void pause() {
		return;
	}

	public static void stop() {
		return;
	}
	
	public static void reset() {
		return;
	}

	public static void shutdown() {
		return;
	}
	
	public static void flush() {
		return;
	}

	public static void release() {
		return;
	}

}
