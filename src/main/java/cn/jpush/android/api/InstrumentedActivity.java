package cn.jpush.android.api;

import android.app.Activity;

/** A base Activity whose pages are counted by PageTracker. */
public class InstrumentedActivity extends Activity {
	@Override
	protected void onResume() {
		super.onResume();
		// Start and end run after super, pairing each resume with its pause.
		PageTracker.getInstance().onPageStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.getInstance().onPageEnd(this);
	}
}
