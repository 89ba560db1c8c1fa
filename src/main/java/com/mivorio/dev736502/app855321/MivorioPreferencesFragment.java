package com.mivorio.dev736502.app855321;

import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat
{
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (Analytics.isAvailable()) {
            // Inflates the preference XML into the screen and sets it.
            addPreferencesFromResource(R.xml.preferences);
            CheckBoxPreference enableAnalyticsCheckBoxPref = (CheckBoxPreference) findPreference("enable_analytics");
            if (enableAnalyticsCheckBoxPref != null && PreferenceManager.getDefaultSharedPreferences(getActivity()) != null) {
                // When analytics is locked, the checkbox is disabled and gets no
                // EnableAnalyticsListener, so its changes are not forwarded.
                if (PrivacyUtils.isAnalyticsLocked(MivorioApplication.getInstance())) {
                    enableAnalyticsCheckBoxPref.setEnabled(false);
                } else {
                    enableAnalyticsCheckBoxPref.setOnPreferenceChangeListener(new EnableAnalyticsListener(this));
                }
            }
        }
    }
}
