/*
 * Makes the WallpaperManager shadow refuse wallpapers, opens a viewer page and fills a fresh menu
 * from its options menu code. The wallpaper item must be missing while the captions item is still
 * there.
 */
package com.mivorio.dev736502.app855321;

import android.app.WallpaperManager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestrictedDeviceTest
{
	@Test
	public void deviceThatMayNotSetAWallpaperGetsNoWallpaperEntry()
	{
		shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
		Gallery173637_Content page = Robolectric.buildActivity(Gallery173637_Content.class).setup().get();

		Menu options = new RoboMenu(page);
		// Called directly on a new menu, so only this call decides what the menu holds.
		page.onCreateOptionsMenu(options);

		assertNull(options.findItem(R.id.set_as_wallpaper));
		assertNotNull(options.findItem(R.id.captions));
	}
}
