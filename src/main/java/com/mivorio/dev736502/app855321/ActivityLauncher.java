/*
 * Starts a screen from an activity, and AppIdResolver routes its dashboard menu launches through
 * this one static call.
 */
package com.mivorio.dev736502.app855321;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher
{
	private ActivityLauncher()
	{
	}

	public static void start(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
