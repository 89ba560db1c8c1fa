package com.mivorio.dev736502.app855321;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer pages' pager (R.id.pager in photo_main).
 */
public class PhotoViewPager extends ViewPager
{
	/**
	 * The view that a page change was started from; the content pages clear it once a page is
	 * selected.
	 */
	View activeView;

	public PhotoViewPager(Context context)
	{
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
