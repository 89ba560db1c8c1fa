package com.mivorio.dev736502.app855321;

import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat
{
    @Override
    public final void a() {
        if (Analytics.isAvailable()) {
            // The preference manager only exists after super.onCreate, so calling earlier fails
            // here with a clear message.
            if (this.a_4 == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            // Install the screen built by the preference manager and schedule binding when it changed
            PreferenceScreen preferenceScreen = this.a_4.a(d_3, this.a_4.c);
            PreferenceManager preferenceManager = this.a_4;
            boolean screenChanged;
            // Only a different screen replaces the stored one. Installing the same screen again
            // leaves screenChanged false, and nothing is rescheduled.
            if (preferenceScreen != preferenceManager.c) {
                if (preferenceManager.c != null) {
                    preferenceManager.c.l();
                }
                preferenceManager.c = preferenceScreen;
                screenChanged = true;
            } else {
                screenChanged = false;
            }
            if (screenChanged && preferenceScreen != null) {
                b = true;
                // Message 1 is posted only when none is pending, so repeated calls queue a single
                // bind.
                if (c && !e.hasMessages(1)) {
                    e.obtainMessage(1).sendToTarget();
                }
            }
            CheckBoxPreference enableAnalyticsCheckBoxPref = (CheckBoxPreference) findPreference("enable_analytics");
            if (enableAnalyticsCheckBoxPref != null && PreferenceManager.getDefaultSharedPreferences(getActivity()) != null) {
                // When analytics is locked, the checkbox gets g() and no EnableAnalyticsListener,
                // so its changes are not forwarded.
                if (PrivacyUtils.isAnalyticsLocked(MivorioApplication.getInstance())) {
                    enableAnalyticsCheckBoxPref.g();
                } else {
                    enableAnalyticsCheckBoxPref.m = new EnableAnalyticsListener(this);
                }
            }
        }
    }
}
