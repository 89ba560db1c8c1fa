package com.mivorio.dev736502.app855321;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtils
{
	private DeviceUtils()
	{
	}

	/**
	 * Large and extra large screens fit their column count to the grid's own width.
	 */
	public static boolean shouldAdaptColumns(Context context)
	{
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The screen's width in pixels.
	 */
	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
