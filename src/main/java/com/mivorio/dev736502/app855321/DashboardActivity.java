/*
 * Base activity for dashboard screens, where subclasses decide whether the action bar is hidden
 * and whether ads are shown. When the action bar stays visible, onCreate finds this activity's
 * position among the names returned by getActivityClassNames. It loads ads into the
 * contentAdLayout container when they are enabled, and it notifies AdLoader in every case. The
 * options menu adds a share item that this class handles, and other items go to AppIdResolver
 * before the superclass.
 */
package com.mivorio.dev736502.app855321;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity
{
	private ImageView imageView;
	/**
	 * Position of this activity in getActivityClassNames; it stays -1 when the action bar is
	 * hidden or no entry matches.
	 */
	int currentIndex = -1;

	/**
	 * @see android.support.v4.app.FragmentActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (shouldHideActionBar())
		{
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null)
			{
				actionBar.hide();
			}
		}
		else
		{
			if (currentIndex == -1)
			{
				String[] entryValues = getActivityClassNames();
				final String name = getClass().getName();
				// Entries are relative to the package, so each one gets the package name and a dot
				// prefixed before it is compared with the full class name.
				final String resolvedName = getPackageName() + ".";
				int i = 0;
				final int count = entryValues.length;
				while (i < count)
				{
					if (name.equals(resolvedName + entryValues[i]))
					{
						currentIndex = i;
						break;
					}
					i++;
				}
			}
		}
		if (shouldShowAds())
		{
			AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
		}
		AdLoader.onActivityCreated();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		if (inflater != null)
		{
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		// Added in code after the inflated menu, with the R.id.share id that onOptionsItemSelected
		// answers by starting the share intent.
		MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (menuItem != null)
		{
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			if (menuItem != null)
			{
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (imageView != null)
		{
			// Clears both drawables so the released view no longer holds the image or background.
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{
			case R.id.share:
				startActivity(DeviceCheck.createShareIntent(this));
				return true;

			default:
				// The method returns false only when neither AppIdResolver nor the superclass
				// consumes the item.
				if (AppIdResolver.handleOptionsItem(this, menuItem))
				{
					return true;
				}
				if (super.onOptionsItemSelected(menuItem))
					return true;

		}
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	protected abstract boolean shouldHideActionBar();

	protected abstract boolean shouldShowAds();
}
