/*
 * Content provider that serves files from the app's assets, using the URI path without its leading
 * slash as the asset name. Both asset-open methods return an AssetFileDescriptor from
 * AssetManager.openFd and turn any IOException into a FileNotFoundException with a localized
 * message, while openFile returns null. query builds a single-row cursor whose display name and
 * data come from the last path segment, and it adds a size column only when the asset length can
 * be read. Every type is reported as image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev736502.app855321;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Assigned in onCreate, which the platform runs before the provider serves other calls.
	 */
	private AssetManager assetManager;

	private static String buildErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// A URI path of /photos/a.jpg opens the asset photos/a.jpg.
		String filename = uri.getPath().substring(1);
		if (filename == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}

		AssetFileDescriptor fd = null;
		try {
			// openFd only works for assets stored uncompressed in the package; any other asset
			// raises IOException and is reported as FileNotFoundException.
			fd = assetManager.openFd(filename);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		return fd;

	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String filename = uri.getPath().substring(1);
		if (filename == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}

		AssetFileDescriptor fd = null;
		try {
			fd = assetManager.openFd(filename);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		return fd;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		String filename = uri.getPath().substring(1);
		// 0 stands for an unknown size: a failure to open the asset leaves it at 0, and the _size
		// column is then left out of the cursor.
		long assetLength = 0;
		if (filename != null) {
			try {
				AssetFileDescriptor afd = assetManager.openFd(filename);
				if (afd != null) {
					assetLength = afd.getLength();
					try {
						// The descriptor is opened only to read its length, so it is closed
						// straight away; a failure to close it is ignored.
						afd.close();
					} catch (IOException e) {
					}
				}
			} catch (IOException e) {
			}
		}
		String columns[] = assetLength == 0 ? new String[] {"_display_name", "mime_type", "_data"}
			: new String[] {"_display_name", "_size", "mime_type", "_data"};
		MatrixCursor cursor = new MatrixCursor(columns);
		if (assetLength == 0) {
			cursor.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		} else {
			cursor.addRow(new Object[] {uri.getLastPathSegment(), assetLength, "image/jpeg", uri.getLastPathSegment()});
		}
		return cursor;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
