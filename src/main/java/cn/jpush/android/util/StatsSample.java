/*
 * Pairs a timestamp with a double value for an owning JRecorder.
 */
package cn.jpush.android.util;

final class StatsSample {

	final JRecorder owner;
	public long timestamp;
	public double value;

	private StatsSample(JRecorder owner) {
		this.owner = owner;
	}

	/**
	 * The byte argument is ignored and only opens the private constructor to the package.
	 */
	StatsSample(JRecorder owner, byte unused) {
		this(owner);
	}
}
