/*
 * Builds state-dependent colors and backgrounds for views, using a highlight value for pressed or
 * focused states and a normal value otherwise. Drawable IDs are turned into drawables through the
 * resource manager of the payment state that AppResources returns for the context.
 */
package com.unionpay.uppay.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.unionpay.uppay.model.PaymentState;

public final class StateDrawables extends View {
	/**
	 * This is class create {@link StateListDrawable}
	 * 
	 */

	public StateDrawables(Context context) {
		super(context);
	}

	public static ColorStateList createColorStateList(int[] colors) {

		int normal = colors[0];
		int highLight = colors[1];

		// Android picks the first row whose states are all present, so the order decides the
		// result. For an enabled, pressed but unfocused view, the first two rows fail and the
		// third gives highLight. colors needs at least two entries.
		int[][] states = new int[][] { new int[] { android.R.attr.state_focused },
				new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
				new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, new int[] {},
				new int[] { android.R.attr.state_enabled } };

		int[] colorWithStates = new int[] { highLight, highLight, highLight, normal, normal };

		return new ColorStateList(states, colorWithStates);
	}

	public static StateListDrawable createStateListDrawable(Context context, int[] bgId) {

		PaymentState state = AppResources.getPaymentState(context);

		StateListDrawable drawable = new StateListDrawable();

		Drawable norDrawable = state.resourceManager.loadDrawable(bgId[0]);

		Drawable hiDrawable = state.resourceManager.loadDrawable(bgId[1]);

		// The pressed and focused rows come before the plain enabled row; otherwise every enabled
		// view would stop at norDrawable.
		drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, hiDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, hiDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled }, norDrawable);
		drawable.addState(new int[] { android.R.attr.state_focused }, hiDrawable);

		if (bgId.length >= 3) {

			Drawable disableDrawable = state.resourceManager.loadDrawable(bgId[2]);

			// The empty set matches any state, so it must be added last. It catches views that are
			// neither enabled nor focused, such as a disabled button, and uses bgId[2] when it is
			// given.
			drawable.addState(new int[] {}, disableDrawable);
		} else {

			drawable.addState(new int[] {}, norDrawable);
		}

		return drawable;

	}

	public static StateListDrawable createCheckableDrawable(Context context, int[] drawableIDs) {
		PaymentState state = AppResources.getPaymentState(context);
		StateListDrawable drawable = new StateListDrawable();
		Drawable uncheckableDrawable = state.resourceManager.loadDrawable(drawableIDs[0]);
		Drawable checkableDrawable = state.resourceManager.loadDrawable(drawableIDs[1]);
		// Checked is tested first, so a checked view shows checkableDrawable even when enabled. An
		// unchecked, disabled view matches neither row.
		drawable.addState(new int[] { android.R.attr.state_checked }, checkableDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled }, uncheckableDrawable);
		return drawable;
	}
}
