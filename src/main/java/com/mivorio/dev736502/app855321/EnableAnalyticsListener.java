package com.mivorio.dev736502.app855321;

import android.support.v7.preference.Preference;

/**
 * Turns Analytics on or off with the settings checkbox; the preference then keeps the choice.
 */
public class EnableAnalyticsListener implements Preference.OnPreferenceChangeListener
{
	/**
	 * @param fragment the settings page that holds the checkbox
	 */
	public EnableAnalyticsListener(MivorioPreferencesFragment fragment)
	{
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		Analytics.setEnabled(Boolean.TRUE.equals(newValue));
		return true;
	}
}
