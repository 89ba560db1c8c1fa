/*
 * Puts the preferences fragment in as the whole content of the page.
 */
package com.mivorio.dev736502.app855321;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The settings page of the dashboard menu.
 */
public class SettingsActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, and replacing it again
		// would create a second copy.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new MivorioPreferencesFragment())
					.commit();
		}
	}
}
