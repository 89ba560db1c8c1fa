/*
 * Reads an asset through the app's content provider, using a content URI made of the provider's
 * authority and the asset's path. It compares the name, size, type and bytes with the same asset
 * read straight from the AssetManager, and checks that a typed descriptor can be opened. A missing
 * asset gives a cursor without the size column and fails to open with FileNotFoundException.
 */
package com.mivorio.dev736502.app855321;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
	private static final String BASE = "content://com.mivorio.dev736502.app855321.provider.FileAssetProvider/";
	private static final String PHOTO = "Gallery173636/gallery_855321_736502_173636/photo1.jpg";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void servesTheAssetWithItsNameSizeAndType() throws Exception
	{
		Uri uri = Uri.parse(BASE + PHOTO);
		// Read straight from the assets, these bytes and their length are the expected values.
		byte[] asset = PageTestSupport.readAll(RuntimeEnvironment.getApplication().getAssets().open(PHOTO));

		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			// The order is checked because the lines below read the name at column 0 and the size
			// at column 1.
			assertArrayEquals(new String[] {"_display_name", "_size", "mime_type", "_data"}, cursor.getColumnNames());
			cursor.moveToFirst();
			assertEquals("photo1.jpg", cursor.getString(0));
			assertEquals(asset.length, cursor.getLong(1));
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		assertArrayEquals(asset, PageTestSupport.readAll(resolver.openInputStream(uri)));
		assertNotNull(resolver.openTypedAssetFileDescriptor(uri, "image/*", null));
	}

	@Test
	public void missingAssetHasNoSizeAndCannotBeOpened()
	{
		Uri uri = Uri.parse(BASE + "Gallery173636/missing.jpg");

		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			// With no file to measure, _size is left out of the columns rather than given as zero.
			assertArrayEquals(new String[] {"_display_name", "mime_type", "_data"}, cursor.getColumnNames());
		}
		try
		{
			resolver.openInputStream(uri);
			fail("a missing asset was opened");
		}
		catch (FileNotFoundException e)
		{
			// The message names the full content URI that could not be opened.
			assertEquals("Unable to open file " + uri, e.getMessage());
		}
	}
}
