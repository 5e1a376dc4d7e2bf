/*
 * Holds screen dimensions and scale factors in static fields shared across the app. setScreenSize
 * must run first, because scaleWidth and scaleHeight multiply by factors that stay 0 until it
 * does.
 */
package com.unionpay.uppay.util;

/**
 * 屏幕缩放比例.
 * 
 */
public final class ScreenScale {
	private static float widthScale;

	private static float heightScale;

	private static float halfScale;

	public static float scale;

	public static int screenWidth;

	public static int screenHeight;

	public static int columnCount;

	public static int rowCount;

	public static int halfColumnCount;

	public static boolean isFullScale = true;

	public static int scaleWidth(int myWidth) {
		return Math.round(myWidth * widthScale);
	}

	/**
	 * 设置屏幕大小.
	 * 
	 * @param width
	 * @param height
	 */
	public static final void setScreenSize(int width, int height) {
		screenWidth  = width;
		screenHeight = height;

		columnCount = 2;
		rowCount = 1;
		// Factors are relative to a 480-pixel-wide layout; e.g. width 720 gives 1.5, so
		// scaleWidth(100) returns 150. Heights use this same width-based factor.
		widthScale = screenWidth / 480f;

		if (columnCount % 2 == 0) {
			halfColumnCount = columnCount / 2;
		} else {
			halfColumnCount = columnCount / 2 + 1;
		}
		heightScale = widthScale;
		halfScale = 0.5f * widthScale;
		scale = widthScale;

		// A screen no wider than 320 or no taller than 480 clears isFullScale and rescales against
		// 320; e.g. 240x320 gives scale 0.75.
		if (screenWidth > 320 && screenHeight > 480) {
		} else {
			isFullScale = false;
			scale = width / 320f;
		}
	}

	public static int scaleHeight(int myHeight) {
		return Math.round(myHeight * heightScale);
	}

	/**
	 * 根据屏幕宽度计算显示数据的差值.
	 * 
	 * @param value
	 */
	public static int adjustForDpi(int value) {
		// Only widths of exactly 240 and 320 are adjusted, by 2 and 1.
		if (ScreenScale.screenWidth == 240) {
			return value - 2;
		} else if (ScreenScale.screenWidth == 320) {
			return value - 1;
		}
		return value;
	}
}
