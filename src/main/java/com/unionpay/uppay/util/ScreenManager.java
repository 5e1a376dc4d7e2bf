package com.unionpay.uppay.util;

import java.util.ArrayList;

/**
 * The stack of screens shown during one payment session; reset empties it.
 */
public final class ScreenManager {
	private final ArrayList<Object> screens = new ArrayList<Object>();

	public final void reset() {
		screens.clear();
	}
}
