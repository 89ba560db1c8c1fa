package com.mivorio.dev736502.app855321;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

public final class AppIdResolver
{
	/**
	 * The dashboard menu's gallery items, in the order of R.array.activity_000_classes.
	 */
	private static final int[] GALLERY_ITEMS = {
			R.id.gallery_173635, R.id.gallery_173636, R.id.gallery_173637, R.id.gallery_173638
	};

	private AppIdResolver()
	{
	}

	/**
	 * The app's id on this device (its Linux user id).
	 */
	public static int resolve(Context context)
	{
		return context.getApplicationInfo().uid;
	}

	/**
	 * Opens the gallery or the settings page that the dashboard menu item names. Returns false for
	 * any other item.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.settings)
		{
			ActivityLauncher.start(activity, new Intent(activity, SettingsActivity.class));
			return true;
		}
		String[] classNames = activity.getResources().getStringArray(R.array.activity_000_classes);
		for (int i = 0; i < GALLERY_ITEMS.length && i < classNames.length; i++)
		{
			if (GALLERY_ITEMS[i] == id)
			{
				Intent intent = new Intent();
				intent.setClassName(activity, activity.getPackageName() + "." + classNames[i]);
				ActivityLauncher.start(activity, intent);
				return true;
			}
		}
		return false;
	}
}
