/*
 * Holds shared layout sizes as static ints. They start as dip values and, after one call to
 * initDimens, hold pixel values for the current device. The screen width and height stay 0 until
 * then, and code that reads a size before initDimens gets the raw dip number.
 */
package com.unionpay.uppay.model;

import android.app.Activity;
import android.content.Context;

import com.unionpay.uppay.util.DeviceInfo;

public final class UiDimens
{
	public static int titleBarHeight = 52;
	public static int rowHeightSmall = 41;
	public static int logoHeight = 159;
	public static int buttonHeight = 63;
	public static int checkBoxSize = 46;
	public static int smallPadding = 10;
	public static int editTextHeight = 55;

	public static int cellHeight = 40;
	public static int cellHeightAlt = 40;
	public static int cellHeightTail = 40;

	public static int cardDetailHeight = 40;


	public static int bottomBarHeight = 100;
	

	public static int itemHeight = 40;
	public static int itemHeightAlt = 40;

	public static int tinyPadding = 5;
	public static int padding = 10;
	public static int margin = 20;
	public static int gap = 5;


	public static int screenWidth=0;

	public static int screenHeight=0;
	
	/**
	 * Makes initDimens convert only once; a second pass would convert values that are already in
	 * pixels again.
	 */
	private static boolean initialized = false;

	/**
	 * The context must be an Activity, because it is cast for the screen size lookup. With a plain
	 * Context the cast throws after the sizes are already converted, which leaves initialized
	 * false.
	 */
	public static void initDimens(Context context)
	{
		if (!initialized)
		{
			UiDimens.titleBarHeight = DeviceInfo.dip2px(context, titleBarHeight);
			UiDimens.buttonHeight = DeviceInfo.dip2px(context, buttonHeight);
			UiDimens.checkBoxSize = DeviceInfo.dip2px(context, checkBoxSize);
			UiDimens.smallPadding = DeviceInfo.dip2px(context, smallPadding);
			UiDimens.itemHeight = DeviceInfo.dip2px(context, itemHeight);
			UiDimens.cardDetailHeight = DeviceInfo.dip2px(context, cardDetailHeight);
			UiDimens.editTextHeight = DeviceInfo.dip2px(context, editTextHeight);
			UiDimens.itemHeightAlt = DeviceInfo.dip2px(context, itemHeightAlt);
			UiDimens.rowHeightSmall = DeviceInfo.dip2px(context, rowHeightSmall);
			
			UiDimens.logoHeight = DeviceInfo.dip2px(context, logoHeight);
			UiDimens.bottomBarHeight = DeviceInfo.dip2px(context, bottomBarHeight);
			
			UiDimens.cellHeight = DeviceInfo.dip2px(context, cellHeight);
			UiDimens.cellHeightAlt = DeviceInfo.dip2px(context, cellHeightAlt);
			UiDimens.cellHeightTail = DeviceInfo.dip2px(context, cellHeightTail);


			
			UiDimens.tinyPadding = DeviceInfo.dip2px(context, tinyPadding);
			UiDimens.padding = DeviceInfo.dip2px(context, padding);
			UiDimens.margin = DeviceInfo.dip2px(context, margin);
			UiDimens.gap = DeviceInfo.dip2px(context, gap);
			
			// The screen size is read last, so width and height are set only when every conversion
			// above has finished.
			UiDimens.screenWidth = DeviceInfo.getScreenWidth((Activity)context);
			UiDimens.screenHeight = DeviceInfo.getScreenHeight((Activity)context);
			
			initialized = true;
		}
	}

}
