package com.mivorio.dev736502.app855321;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
	 * Runs the main looper until the condition holds, for two seconds at most: photos are decoded
	 * in the background and handed to the main thread.
	 */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Waits until the view shows its photo.
	 */
	static void awaitImage(final ImageView view) throws InterruptedException
	{
		idleUntil(() -> view.getDrawable() != null && view.getTag() == null);
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		try (InputStream stream = in)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) != -1; )
			{
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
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
