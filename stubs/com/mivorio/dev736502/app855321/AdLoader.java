/*
 * Stand-in for the ad network's loader, which is not rebuilt here: it shows no ad and leaves the
 * page's ad layout empty, so that every placement the pages make runs without a network.
 */
package com.mivorio.dev736502.app855321;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader
{
	private AdLoader()
	{
	}

	public static void load(Activity activity, LinearLayout adLayout)
	{
		load(activity, adLayout, AdConfig.Position.CONTENT);
	}

	public static void load(Activity activity, LinearLayout adLayout, AdConfig.Position position)
	{
	}

	public static void onActivityCreated()
	{
	}
}
