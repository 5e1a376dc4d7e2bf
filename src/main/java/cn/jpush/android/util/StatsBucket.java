/*
 * Holds a count and a list of StatsSample values for an owning JRecorder.
 */
package cn.jpush.android.util;

import java.util.ArrayList;

final class StatsBucket {

	final JRecorder owner;
	public int count;
	public ArrayList<StatsSample> samples;

	private StatsBucket(JRecorder owner) {
		this.owner = owner;
	}

	/**
	 * The byte argument is ignored and only exposes the private constructor to the package.
	 */
	StatsBucket(JRecorder owner, byte unused) {
		this(owner);
	}
}
