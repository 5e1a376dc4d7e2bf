/*
 * Runnable that stops JRecorder, then flushes LogUtil and the current JRecorder.
 */
package cn.jpush.android.util;

final class ShutdownTask implements Runnable {

	@Override
	public final void run() {
		JRecorder.setRunning(false);
		LogUtil.flush();
		JRecorder.flush(JRecorder.current);
	}
}
