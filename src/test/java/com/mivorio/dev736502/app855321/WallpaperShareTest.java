/*
 * Parameterized Robolectric tests of the set-as-wallpaper and share actions, run once for each
 * gallery's index page and once for its viewer page. The constructor works out from the page class
 * whether it is a viewer, and which asset the second photo is. open installs a fresh
 * TestMediaStore and launches the page at position 1. choose sends an action through the options
 * menu on viewers or through a context item on index pages. The tests cover copying the photo into
 * Pictures under a free name with a media store row, the storage permission request and its
 * rationale dialog, setting the wallpaper directly when no chooser can start, and sharing through
 * the asset provider.
 */
package com.mivorio.dev736502.app855321;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set as wallpaper and share, on the index pages' context menu and the viewer pages' options menu.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperShareTest
{
	/**
	 * The name pattern labels each run by its page class, since gallery numbers repeat across
	 * rows.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
	public static Collection<Object[]> pages()
	{
		// Each gallery number appears twice: once with its index page and once with its _Content
		// viewer page.
		return Arrays.asList(new Object[][] {
				{"173635", Gallery173635.class}, {"173636", Gallery173636.class},
				{"173637", Gallery173637.class}, {"173638", Gallery173638.class},
				{"173635", Gallery173635_Content.class}, {"173636", Gallery173636_Content.class},
				{"173637", Gallery173637_Content.class}, {"173638", Gallery173638_Content.class}});
	}

	private final Class<? extends FragmentActivity> pageClass;
	private final boolean viewer;
	private final String photoPath;
	private TestMediaStore mediaStore;

	public WallpaperShareTest(String gallery, Class<? extends FragmentActivity> pageClass)
	{
		this.pageClass = pageClass;
		// Viewer pages are told apart only by the _Content suffix of the class name.
		this.viewer = pageClass.getSimpleName().endsWith("_Content");
		// For gallery 173635 this gives Gallery173635/gallery_855321_736502_173635/photo2.jpg, the
		// second photo's asset.
		this.photoPath = "Gallery" + gallery + "/gallery_855321_736502_" + gallery + "/photo2.jpg";
	}

	/**
	 * Opens the page; a viewer shows the second photo, which the index's menus name by position.
	 */
	private FragmentActivity open()
	{
		// The media store is replaced on each open, and the mediaStore field is set only here, so
		// tests must open a page before using it.
		mediaStore = TestMediaStore.install();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), pageClass).putExtra("index_position", 1);
		return Robolectric.buildActivity(pageClass, intent).setup().get();
	}

	private void choose(FragmentActivity page, int contextGroup, int optionsItem)
	{
		if (viewer)
		{
			shadowOf(page).clickMenuItem(optionsItem);
		}
		else
		{
			// On index pages the group id picks the action, and item id 1 names the photo at the
			// same position the viewer opens.
			page.onContextItemSelected(new RoboMenu(page).add(contextGroup, 1, 0, "photo"));
		}
	}

	private void setAsWallpaper(FragmentActivity page)
	{
		// Group 1 on index pages and the set_as_wallpaper item on viewers trigger the same action.
		choose(page, 1, R.id.set_as_wallpaper);
	}

	private static File savedCopy(String name)
	{
		return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hipster Wallpapers"), name);
	}

	private byte[] assetBytes() throws IOException
	{
		// The asset's bytes are the expected contents of every saved copy.
		return PageTestSupport.readAll(RuntimeEnvironment.getApplication().getAssets().open(photoPath));
	}

	private static void grantStorage()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private static Intent startedSetAs(FragmentActivity page)
	{
		// Each call takes one started intent, so two calls return two different choosers.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("image/*", setAs.getType());
		// Masking with both grant flags checks that both are set, whatever other flags the intent
		// carries.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
				setAs.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		return setAs;
	}

	@Test
	public void setAsWallpaperCopiesThePhotoUnderAFreeNameAndOffersTheChooser() throws Exception
	{
		// Storage is granted before opening, so the action saves at once instead of asking.
		grantStorage();
		FragmentActivity page = open();
		// The media store already has a row for the first name; the second is inserted.
		mediaStore.paths.add(savedCopy("wallpaper.jpg").getAbsolutePath());

		// Two calls give two copies under distinct names, and only one of them adds a media store
		// path.
		setAsWallpaper(page);
		setAsWallpaper(page);

		assertArrayEquals(assetBytes(), Files.readAllBytes(savedCopy("wallpaper.jpg").toPath()));
		assertArrayEquals(assetBytes(), Files.readAllBytes(savedCopy("wallpaper1.jpg").toPath()));
		assertEquals(Arrays.asList(savedCopy("wallpaper.jpg").getAbsolutePath(), savedCopy("wallpaper1.jpg").getAbsolutePath()),
				mediaStore.paths);
		// The latest chooser comes first.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), startedSetAs(page).getData());
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), startedSetAs(page).getData());
		assertTrue(PageTestSupport.analyticsEvents().contains("Photo/Set picture as/" + photoPath));
	}

	@Test
	public void withoutStoragePermissionAsksAndGoesOnWhenGranted() throws Exception
	{
		// No permission is granted here, so the first attempt must ask for it instead of writing.
		FragmentActivity page = open();

		setAsWallpaper(page);
		assertEquals(2, shadowOf(page).getLastRequestedPermission().requestCode);
		assertFalse(savedCopy("wallpaper.jpg").exists());

		grantStorage();
		// The grant arrives with the same request code 2, which lets the page resume and write the
		// copy.
		page.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(assetBytes(), Files.readAllBytes(savedCopy("wallpaper.jpg").toPath()));
	}

	@Test
	public void rationaleDialogAsksForThePermissionOnOk()
	{
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		FragmentActivity page = open();

		setAsWallpaper(page);
		// With a rationale due, the page shows a dialog first and requests nothing until OK is
		// pressed.
		assertEquals(null, shadowOf(page).getLastRequestedPermission());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work queued on the main looper after the click, before the request is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, shadowOf(page).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withoutAnAppForTheChooserSetsTheWallpaperDirectly()
	{
		grantStorage();
		// With activity checking on, starting an intent no activity resolves fails, so the chooser
		// cannot open and the page must set the wallpaper itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		FragmentActivity page = open();

		setAsWallpaper(page);
		// The wallpaper-changed broadcast and the idle looper let the page deliver its toast and
		// analytics event.
		page.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(PageTestSupport.analyticsEvents().contains("Photo/Set as wallpaper/" + photoPath));
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsThePhotoThroughTheAssetProvider()
	{
		// No storage permission is granted, yet sharing still starts its chooser, because nothing
		// is copied to storage.
		FragmentActivity page = open();

		// Group 3 selects share on index pages; viewers use the share item.
		choose(page, 3, R.id.share);

		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream URI is the provider's authority followed by the same asset path, so the photo
		// is served straight from the assets.
		assertEquals(Uri.parse("content://com.mivorio.dev736502.app855321.provider.FileAssetProvider/" + photoPath),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
