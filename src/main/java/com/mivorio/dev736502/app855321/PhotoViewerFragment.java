/*
 * Builds one photo viewer page from its arguments bundle. newInstance stores the path, title,
 * caption and caption visibility there, and onCreateView reads them back, fills the texts and asks
 * ImageCache for the photo. A cached photo is shown at once; otherwise an ImageLoadTask fills it
 * in later, guarded by the view's tag. Caption visibility is kept in the arguments so it outlives
 * the view, while the captions field is set only between onCreateView and onDestroyView.
 */
package com.mivorio.dev736502.app855321;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_SHOW_CAPTIONS = "show_captions";
	private static final long CAPTION_ANIMATION_MS = 250;

	private ImageCache imageCache;
	private View captions;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean showCaptions, ImageCache imageCache)
	{
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_SHOW_CAPTIONS, showCaptions);
		fragment.setArguments(args);
		// The cache is a plain field, not an argument, so a fragment recreated by the framework
		// starts with it null and onCreateView falls back to the shared instance.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		Bundle args = getArguments();
		String path = args.getString(ARG_PATH);
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
		captions = view.findViewById(R.id.captions);
		// Applied without animation so the page first appears already in its final state.
		showCaptions(args.getBoolean(ARG_SHOW_CAPTIONS), false);

		// A fragment restored by its pager has no cache handed in.
		if (imageCache == null)
		{
			imageCache = ImageCache.getInstance(inflater.getContext());
		}
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// The tag is set before the load is requested so a task finishing later still finds its
		// own path on the view; a null tag afterwards means a photo was put in.
		photo.setTag(path);
		BitmapDrawable drawable = imageCache.loadDrawable(path, new ImageLoadTask(photo, path));
		if (drawable != null)
		{
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		captions = null;
	}

	/**
	 * Shows or hides the title and caption; the state is kept for a view not created yet.
	 */
	public void setCaptionsVisible(boolean show, boolean animate)
	{
		// Stored first so that a fragment whose view is gone picks up the state in its next
		// onCreateView.
		getArguments().putBoolean(ARG_SHOW_CAPTIONS, show);
		showCaptions(show, animate);
	}

	private void showCaptions(final boolean show, boolean animate)
	{
		final View view = captions;
		// Between onDestroyView and the next onCreateView there is no view, and only the stored
		// argument changes.
		if (view == null)
		{
			return;
		}
		// A cancelled animation does not run its end action, so an earlier fade cannot later set
		// the visibility against this call.
		view.animate().cancel();
		if (animate)
		{
			// The view stays visible for the whole fade and becomes GONE only at its end; for
			// example, hiding fades alpha from 1 to 0 over 250 ms, then sets GONE.
			view.setVisibility(View.VISIBLE);
			view.animate().alpha(show ? 1f : 0f).setDuration(CAPTION_ANIMATION_MS).withEndAction(new Runnable()
			{
				@Override
				public void run()
				{
					view.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
		}
		else
		{
			view.setAlpha(show ? 1f : 0f);
			view.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
