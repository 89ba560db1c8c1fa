package com.mivorio.dev736502.app855321;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public final class PrivacyUtils
{
	private PrivacyUtils()
	{
	}

	/**
	 * True when the device's administrator fixes the analytics choice for this app, through the
	 * app's restrictions under the key "enable_analytics"; the user may not change it then.
	 */
	public static boolean isAnalyticsLocked(Context context)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			return false;
		}
		UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
		return userManager != null
				&& userManager.getApplicationRestrictions(context.getPackageName()).containsKey(Analytics.PREFERENCE_KEY);
	}
}
