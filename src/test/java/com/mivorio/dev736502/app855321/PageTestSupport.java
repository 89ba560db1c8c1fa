package com.mivorio.dev736502.app855321;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the page tests.
 */
final class PageTestSupport
{
	private PageTestSupport()
	{
	}

	/**
	 * Runs the main looper until the view shows a drawable; photos are decoded in the background.
	 */
	static void awaitImage(android.widget.ImageView view) throws InterruptedException
	{
		for (int i = 0; i < 200 && (view.getDrawable() == null || view.getTag() != null); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The viewer page that its pager shows now.
	 */
	static View currentPage(FragmentActivity activity)
	{
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
		{
			if (fragment.getUserVisibleHint() && fragment.getView() != null)
			{
				return fragment.getView();
			}
		}
		throw new AssertionError("no page is shown");
	}

	/**
	 * What Analytics has recorded so far.
	 */
	static List<String> analyticsEvents()
	{
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
		{
			if (item.type == Log.INFO)
			{
				events.add(item.msg);
			}
		}
		return events;
	}
}
