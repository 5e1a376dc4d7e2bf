package com.unionpay.mpay.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables of the mpay widgets by id. The images themselves are not part of this source, so each
 * id is drawn as a plain square of the asked size: filled blue when checked, white with a blue
 * border otherwise (id 2004 is the agreement check box).
 */
public final class DrawableProvider {
	private static DrawableProvider instance = null;

	private DrawableProvider() {
	}

	/**
	 * Created lazily once. Synchronized so two threads cannot each build an instance.
	 */
	public static synchronized DrawableProvider getInstance(Context context) {
		if (instance == null) {
			instance = new DrawableProvider();
		}
		return instance;
	}

	public Drawable getDrawable(int id, int width, int height) {
		StateListDrawable drawable = new StateListDrawable();
		// The checked state must be added before the empty set. StateListDrawable picks the first
		// match, and the empty set matches every state.
		drawable.addState(new int[] { android.R.attr.state_checked }, square(0xff3074ab, width, height));
		drawable.addState(new int[] {}, square(0xffffffff, width, height));
		return drawable;
	}

	private static Drawable square(int color, int width, int height) {
		GradientDrawable square = new GradientDrawable();
		square.setColor(color);
		// The border has the same colour as the checked fill, so the checked square shows no
		// separate edge.
		square.setStroke(2, 0xff3074ab);
		square.setSize(width, height);
		return square;
	}
}
