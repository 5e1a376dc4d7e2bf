/*
 * Reports each resume and pause of a list screen to the shared PageTracker, after the platform's
 * own handling.
 */
package cn.jpush.android.api;

import android.app.ListActivity;

/** The ListActivity form of InstrumentedActivity. */
public class InstrumentedListActivity extends ListActivity {
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.getInstance().onPageStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.getInstance().onPageEnd(this);
	}
}
