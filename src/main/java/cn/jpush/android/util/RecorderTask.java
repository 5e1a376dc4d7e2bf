/*
 * Runnable that defers a JRecorder.record call for the given recorder and position to whichever
 * thread runs it.
 */
package cn.jpush.android.util;

final class RecorderTask implements Runnable {

	final JRecorder recorder;
	final int position;

	RecorderTask(JRecorder recorder, int position) {
		this.recorder = recorder;
		this.position = position;
	}

	@Override
	public final void run() {
		JRecorder.record(this.recorder, this.position);
	}
}
