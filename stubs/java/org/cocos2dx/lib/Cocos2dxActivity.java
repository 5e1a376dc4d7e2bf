// Stand-in for the cocos2d-x engine's Java layer (org.cocos2dx.lib.Cocos2dxActivity): only the
// members that the game uses. It shows the splash (image, tip text mTipText and the hidden edit
// field) until the renderer is initialised and ClearBackground removes the splash after
// splashDelayTime. No GL surface is made.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {
	protected TextView mTipText = null;
	protected long splashDelayTime = 1000;
	private ImageView mSplash = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.sActivity = this;
		Cocos2dxRenderer.sInit = false;
		FrameLayout layout = new FrameLayout(this);
		mSplash = new ImageView(this);
		mSplash.setImageResource(getResources().getIdentifier("splash", "drawable", getPackageName()));
		layout.addView(mSplash, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mTipText = new TextView(this);
		layout.addView(mTipText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
		Cocos2dxEditText edit = new Cocos2dxEditText(this);
		edit.setId(getResources().getIdentifier("editText", "id", getPackageName()));
		edit.setVisibility(View.INVISIBLE);
		layout.addView(edit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	/** Called by the engine once the renderer is up; removes the splash after splashDelayTime. */
	public void ClearBackground() {
		mSplash.postDelayed(new Runnable() {
			public void run() {
				mSplash.setVisibility(View.GONE);
				mTipText.setVisibility(View.GONE);
			}
		}, splashDelayTime);
	}
}
