package com.mivorio.dev736502.app855321;

import android.app.Activity;
import android.content.Intent;

/**
 * What the device offers to set a picture as wallpaper.
 */
public final class WallpaperSupport
{
	private WallpaperSupport()
	{
	}

	/**
	 * Whether an app takes a picture through the "set as" chooser (ACTION_ATTACH_DATA).
	 */
	public static boolean supportsSetAs()
	{
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setType("image/*");
		return handles(intent);
	}

	/**
	 * Whether the system's wallpaper picker is there when no app takes the chooser.
	 */
	public static boolean hasFallback()
	{
		return handles(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void showFallback(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	private static boolean handles(Intent intent)
	{
		return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
