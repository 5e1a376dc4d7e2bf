/*
 * Eagerly created singleton holding one wake lock reference, null until set. Setting a new one
 * only replaces the reference and releases nothing.
 */
package cn.jpush.android.service;

import android.os.PowerManager;

/** Holds the SDK's wake lock. */
public final class WakeLockManager {
	private static final WakeLockManager instance = new WakeLockManager();
	private PowerManager.WakeLock wakeLock;

	public static WakeLockManager getInstance() {
		return instance;
	}

	public PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public void setWakeLock(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
}
