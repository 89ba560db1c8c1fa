/*
 * Uses the gallery pages' options menu: share, jumping to another gallery, the hidden action bar
 * option, and the settings page's analytics checkbox, including when a device restriction fixes
 * it. openCheckbox starts SettingsActivity, idles the main looper so the fragment's commit runs,
 * and then finds the checkbox by its key.
 */
package com.mivorio.dev736502.app855321;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserManager;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard menu of the gallery pages and the settings page it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest
{
	@Test
	public void shareSendsTheAppsNameAndLink()
	{
		Gallery173636 page = Robolectric.buildActivity(Gallery173636.class).setup().get();

		shadowOf(page).clickMenuItem(R.id.share);

		Intent send = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text starts with the app's name and ends with a store link that holds the
		// package id.
		assertTrue(text.startsWith("Photo Galleries "));
		assertTrue(text.endsWith("?id=com.mivorio.dev736502.app855321"));
	}

	@Test
	public void galleryItemOpensThatGalleryAndPagesKnowTheirPlace()
	{
		Gallery173636 page = Robolectric.buildActivity(Gallery173636.class).setup().get();
		// Gallery173636 reports position 1 among the index pages, while a viewer page reports -1.
		assertEquals(1, page.currentIndex);
		assertEquals(-1, Robolectric.buildActivity(Gallery173636_Content.class).setup().get().currentIndex);

		shadowOf(page).clickMenuItem(R.id.gallery_173638);

		assertEquals(Gallery173638.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hiddenActionBarOptionHidesTheBar()
	{
		// Written before the page starts, because the page reads the option while it is being
		// created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("none", true).commit();

		Gallery173636 page = Robolectric.buildActivity(Gallery173636.class).setup().get();

		assertFalse(page.getSupportActionBar().isShowing());
		// With the bar hidden, the page also reports -1 as its position.
		assertEquals(-1, page.currentIndex);
	}

	@Test
	public void settingsCheckboxTurnsRecordingOffAndOn()
	{
		Gallery173635 page = Robolectric.buildActivity(Gallery173635.class).setup().get();
		shadowOf(page).clickMenuItem(R.id.settings);
		Intent settings = shadowOf(page).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		CheckBoxPreference checkbox = openCheckbox(settings);
		// It is checked on first open because the analytics preference counts as on until it is
		// set.
		assertTrue(checkbox.isChecked());

		checkbox.performClick();
		// An event tracked while recording is off must not appear among the INFO lines logged
		// under the Analytics tag.
		Analytics.trackEvent("Test", "while off");
		// The click itself stored false under the preference key.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("enable_analytics", true));
		checkbox.performClick();
		Analytics.trackEvent("Test", "while on");

		assertFalse(PageTestSupport.analyticsEvents().contains("Test/while off"));
		assertTrue(PageTestSupport.analyticsEvents().contains("Test/while on"));
	}

	@Test
	public void lockedAnalyticsCheckboxCannotBeChanged()
	{
		Bundle restrictions = new Bundle();
		// The value does not matter: PrivacyUtils checks only that the key is present.
		restrictions.putBoolean("enable_analytics", true);
		UserManager userManager = (UserManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.USER_SERVICE);
		shadowOf(userManager).setApplicationRestrictions(RuntimeEnvironment.getApplication().getPackageName(), restrictions);

		CheckBoxPreference checkbox = openCheckbox(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));

		assertFalse(checkbox.isEnabled());
		// The checkbox is disabled and has no change listener, so nothing reacts to a change.
		assertNull(checkbox.getOnPreferenceChangeListener());
	}

	private static CheckBoxPreference openCheckbox(Intent intent)
	{
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// The transaction is committed asynchronously; idling runs it, so getFragments holds the
		// preferences fragment.
		shadowOf(Looper.getMainLooper()).idle();
		MivorioPreferencesFragment fragment = (MivorioPreferencesFragment) settings.getSupportFragmentManager().getFragments().get(0);
		return (CheckBoxPreference) fragment.findPreference("enable_analytics");
	}
}
