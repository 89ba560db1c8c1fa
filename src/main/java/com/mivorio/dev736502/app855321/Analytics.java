package com.mivorio.dev736502.app855321;

import android.util.Log;

/**
 * Records usage events to the log under the tag "Analytics", only while the user's
 * "enable_analytics" choice is on.
 */
public final class Analytics
{
	static final String PREFERENCE_KEY = "enable_analytics";
	private static final String TAG = "Analytics";
	private static boolean enabled = true;

	private Analytics()
	{
	}

	/**
	 * Whether the device log takes the recorder's records.
	 */
	public static boolean isAvailable()
	{
		return Log.isLoggable(TAG, Log.INFO);
	}

	static void setEnabled(boolean on)
	{
		enabled = on;
	}

	public static void trackEvent(String category, String action)
	{
		trackEvent(category, action, null);
	}

	public static void trackEvent(String category, String action, String label)
	{
		if (enabled)
		{
			Log.i(TAG, label == null ? category + "/" + action : category + "/" + action + "/" + label);
		}
	}
}
