package com.unionpay.uppay.util;

/**
 * The screens of one payment session; the payment screens are stand-ins that keep none, so reset has
 * nothing to clear.
 */
public final class ScreenManager {
	/**
	 * Can be called at any time and changes no state.
	 */
	public final void reset() {
	}
}
