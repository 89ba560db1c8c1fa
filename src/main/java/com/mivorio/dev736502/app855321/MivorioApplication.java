package com.mivorio.dev736502.app855321;

import android.app.Application;
import android.support.v7.preference.PreferenceManager;

public class MivorioApplication extends Application
{
	private static MivorioApplication instance;

	public static MivorioApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		// The analytics choice of the settings page, on until the user turns it off.
		Analytics.setEnabled(PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(Analytics.PREFERENCE_KEY, true));
	}
}
