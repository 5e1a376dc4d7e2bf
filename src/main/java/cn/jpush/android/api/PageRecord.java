/*
 * Immutable pair of a page name and how long it lasted.
 */
package cn.jpush.android.api;

final class PageRecord {
	final String name;
	final long duration;

	PageRecord(String name, long duration) {
		this.name = name;
		this.duration = duration;
	}
}
