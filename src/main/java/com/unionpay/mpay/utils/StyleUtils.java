package com.unionpay.mpay.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class StyleUtils {
	public static Drawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		// The pressed state must be added before the catch-all empty set, or it would never be
		// chosen.
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}

	/**
	 * The plain row background: dark blue, or light blue when dark is false.
	 */
	public static Drawable createBackground(boolean dark) {
		return new ColorDrawable(dark ? 0xff0d3d71 : 0xffd6e4f2);
	}
}
