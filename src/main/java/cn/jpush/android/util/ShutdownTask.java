package cn.jpush.android.util;

final class ShutdownTask implements Runnable {

	@Override
	public final void run() {
		JRecorder.access$3000(false);
		LogUtil.flush();
		JRecorder.access$2800(JRecorder.current);
	}
}
