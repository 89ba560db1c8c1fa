package com.mivorio.dev736502.app855321;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads one asset through ImageCache and puts it into its view, but only while the view's tag
 * still names that path: a view reused for another photo keeps the newer request.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable>
{
	private final WeakReference<ImageView> viewRef;
	private final String path;

	public ImageLoadTask(ImageView view, String path)
	{
		this.viewRef = new WeakReference<>(view);
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(ImageCache... caches)
	{
		return caches[0].decode(path);
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable)
	{
		ImageView view = viewRef.get();
		if (drawable != null && view != null && path.equals(view.getTag()))
		{
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
