package com.mivorio.dev736502.app855321;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * The process's cache of photos decoded from the assets, by asset path.
 */
public final class ImageCache
{
	private static ImageCache instance;

	private final Resources resources;
	private final LruCache<String, BitmapDrawable> drawables;

	private ImageCache(Context context)
	{
		resources = context.getResources();
		// Sized in kilobytes: an eighth of the memory the VM may use.
		drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
		{
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable)
			{
				return drawable.getBitmap().getByteCount() / 1024 + 1;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for the asset path, or null after starting the task that loads
	 * it in the background.
	 */
	public BitmapDrawable loadDrawable(String path, ImageLoadTask task)
	{
		BitmapDrawable drawable = drawables.get(path);
		if (drawable == null)
		{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
		return drawable;
	}

	/**
	 * Decodes the asset and caches it; null when the asset can't be read or decoded.
	 */
	BitmapDrawable decode(String path)
	{
		try (InputStream in = resources.getAssets().open(path))
		{
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
			{
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			drawables.put(path, drawable);
			return drawable;
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
