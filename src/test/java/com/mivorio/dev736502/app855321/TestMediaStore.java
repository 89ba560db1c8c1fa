/*
 * Registered under MediaStore's authority, it records each inserted _data path in a list and
 * answers the insert with a URI whose id is that path's 1-based place in the list. A query looks
 * up its first selection argument among the recorded paths and returns that id, or an empty cursor
 * if the path is not there.
 */
package com.mivorio.dev736502.app855321;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the device's media store, which keeps the file path (_data) that the pages insert,
 * as it does for an app with storage access. Robolectric's own fake refuses that column.
 */
final class TestMediaStore extends ContentProvider
{
	final List<String> paths = new ArrayList<>();

	static TestMediaStore install()
	{
		TestMediaStore store = new TestMediaStore();
		// Replaces the provider that the test's resolver uses for the media store authority.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
		return store;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
		// The id is the list size after adding, so the second insert gets id 2.
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
		// The query expects the path as its only selection argument; with null arguments this line
		// throws.
		int index = paths.indexOf(selectionArgs[0]);
		if (index >= 0)
		{
			cursor.addRow(new Object[] {index + 1});
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
