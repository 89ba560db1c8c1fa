package com.mivorio.dev736502.app855321;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

/**
 * Base of the gallery pages: the page theme, the title, the screen report and the ads.
 */
public abstract class MivorioActivity extends DashboardActivity
{
	/**
	 * Reads the on/off options that the app keeps in the default shared preferences. An option
	 * that was never set is off.
	 */
	public static class SettingsHelper
	{
		public boolean isEnabled(Context context, String option)
		{
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(option, false);
		}
	}

	@Override
	protected int getThemeStyle()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected abstract String getActivityTitle();

	/**
	 * The kind of page, as the screen report names it.
	 */
	protected abstract String getScreenName();

	protected void setActivityTitle(int titleId)
	{
		setTitle(titleId);
	}

	/**
	 * Pages place their content ad again after calling this, when they come back into view; the
	 * base page has no ad of its own.
	 */
	public void loadAds()
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Analytics.trackEvent("Screen", getScreenName(), getActivityTitle());
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		loadAds();
	}
}
