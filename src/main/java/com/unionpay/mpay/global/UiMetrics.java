package com.unionpay.mpay.global;

/**
 * Sizes of the mpay widgets, in pixels.
 */
public final class UiMetrics {
	/**
	 * These are static and mutable. A change applies to every widget built afterwards.
	 */
	public static int itemPadding = 10;
	public static int checkBoxIconSize = 32;
	public static int iconSize = 32;
	public static int iconTextSpacing = 6;
	public static int rowHeight = 60;
	public static int rowPadding = 10;
}
