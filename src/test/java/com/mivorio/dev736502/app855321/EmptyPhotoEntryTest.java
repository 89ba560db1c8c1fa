/*
 * Chooses set as wallpaper from the context menu on two index pages whose resources are wrapped so
 * that the photo array has an empty second entry. The test expects that no activity starts and no
 * wallpaper folder appears in the public Pictures directory. Each page subclass wraps its
 * resources once and keeps the wrapper, so every read of the array passes through the override.
 */
package com.mivorio.dev736502.app855321;

import android.Manifest;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set as wallpaper on an index page whose photo array has an empty entry.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EmptyPhotoEntryTest
{
	/**
	 * The name pattern labels each run with its page class.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> pages()
	{
		return Arrays.asList(new Object[][] {
				{Gallery173635WithEmptyEntry.class}, {Gallery173637WithEmptyEntry.class}});
	}

	private final Class<? extends FragmentActivity> pageClass;

	public EmptyPhotoEntryTest(Class<? extends FragmentActivity> pageClass)
	{
		this.pageClass = pageClass;
	}

	@Test
	public void setAsWallpaperOfAnEmptyEntryDoesNothing()
	{
		// Storage permission is granted up front, so that nothing being started or written has to
		// be the result of the empty entry.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FragmentActivity page = Robolectric.buildActivity(pageClass).setup().get();

		page.onContextItemSelected(new RoboMenu(page).add(1, 1, 0, "photo"));

		assertNull(shadowOf(page).getNextStartedActivity());
		// The folder lives in the public Pictures directory; if it does not exist, no picture was
		// saved.
		assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hipster Wallpapers").exists());
	}

	/**
	 * The page's resources, with the second entry of the photo array empty. An empty item of a
	 * resource array reads as a new empty String, not as the literal "".
	 */
	private static Resources withEmptyEntry(Resources base, final int photoFiles)
	{
		return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration())
		{
			@Override
			public String[] getStringArray(int id)
			{
				String[] items = super.getStringArray(id);
				// Only the photo array is changed; every other array is returned as read. For
				// example, with three photos, entry 1 becomes empty and entries 0 and 2 stay as
				// they are.
				if (id == photoFiles)
				{
					items[1] = new String();
				}
				return items;
			}
		};
	}

	public static class Gallery173635WithEmptyEntry extends Gallery173635
	{
		private Resources resources;

		@Override
		public Resources getResources()
		{
			// Built on first use and reused afterwards, so every later getResources call returns
			// the same wrapper.
			if (resources == null)
			{
				resources = withEmptyEntry(super.getResources(), R.array.Gallery173635_photo_files);
			}
			return resources;
		}
	}

	public static class Gallery173637WithEmptyEntry extends Gallery173637
	{
		private Resources resources;

		@Override
		public Resources getResources()
		{
			if (resources == null)
			{
				// The same wrapping as the other page, with this page's own photo array.
				resources = withEmptyEntry(super.getResources(), R.array.Gallery173637_photo_files);
			}
			return resources;
		}
	}
}
