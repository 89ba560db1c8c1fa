package com.mivorio.dev736502.app855321;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Root of every page: applies the page's theme and content layout before the subclasses' onCreate
 * looks up views such as R.id.contentAdLayout.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);
		setContentLayout();
	}

	protected abstract int getThemeStyle();

	protected abstract void setContentLayout();

	/**
	 * The simple class names of the index pages, in menu order.
	 */
	public abstract String[] getActivityClassNames();
}
