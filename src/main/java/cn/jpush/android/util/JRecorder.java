package cn.jpush.android.util;

import java.util.ArrayList;

/** Counts timed samples per position (RecorderTask) until ShutdownTask stops and clears it. */
final class JRecorder {
	static JRecorder current;
	static boolean running;
	final ArrayList<StatsBucket> buckets = new ArrayList<StatsBucket>();

	static void setRunning(boolean value) {
		running = value;
	}

	static void record(JRecorder recorder, int position) {
		while (recorder.buckets.size() <= position) {
			StatsBucket bucket = new StatsBucket(recorder, (byte) 0);
			bucket.samples = new ArrayList<StatsSample>();
			recorder.buckets.add(bucket);
		}
		StatsBucket bucket = recorder.buckets.get(position);
		StatsSample sample = new StatsSample(recorder, (byte) 0);
		sample.timestamp = System.currentTimeMillis();
		bucket.samples.add(sample);
		bucket.count++;
	}

	static void flush(JRecorder recorder) {
		if (recorder != null) {
			recorder.buckets.clear();
		}
	}
}
