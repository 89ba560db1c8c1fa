package com.mivorio.dev736502.app855321;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceCheck
{
	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

	private DeviceCheck()
	{
	}

	/**
	 * True on a device that has no wallpaper, or whose user may not set one.
	 */
	public static boolean isRestricted()
	{
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported();
	}

	/**
	 * A text that names the app and links to it, to send with any app.
	 */
	public static Intent createShareIntent(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " " + STORE_LINK + context.getPackageName());
		return intent;
	}
}
