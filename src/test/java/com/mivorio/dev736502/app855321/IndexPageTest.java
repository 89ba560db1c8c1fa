/*
 * Starts each of the four index pages and checks the title, the grid, the decoded thumbnails with
 * their tags cleared, and the screen report. It also checks that a tap starts the viewer page,
 * whose class name is the index class plus "_Content", at the tapped position.
 */
package com.mivorio.dev736502.app855321;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four index pages: title, grid of thumbnails, a tap opens the viewer.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class IndexPageTest
{
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> pages()
	{
		return Arrays.asList(new Object[][] {
				{"173635", Gallery173635.class}, {"173636", Gallery173636.class},
				{"173637", Gallery173637.class}, {"173638", Gallery173638.class}});
	}

	private final String gallery;
	private final Class<? extends Activity> pageClass;

	public IndexPageTest(String gallery, Class<? extends Activity> pageClass)
	{
		this.gallery = gallery;
		this.pageClass = pageClass;
	}

	@Test
	public void opensWithTitleAndOneThumbnailPerPhoto() throws Exception
	{
		Activity page = Robolectric.buildActivity(pageClass).setup().get();

		// An index page's action bar title is "Gallery " followed by the gallery number.
		assertEquals("Gallery " + gallery, ((MivorioActivity) page).getSupportActionBar().getTitle().toString());
		RecyclerView recycler = (RecyclerView) page.findViewById(R.id.recycler);
		assertTrue(recycler instanceof DetachingRecyclerView);
		// Each gallery here has three photos, so the grid lays out three children.
		assertEquals(3, recycler.getChildCount());
		for (int i = 0; i < 3; i++)
		{
			ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
			PageTestSupport.awaitImage(thumbnail);
			// A thumbnail is decoded at 120 pixels wide.
			assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
			// A cleared tag shows that the photo came from the cache or from a matching
			// ImageLoadTask.
			assertNull(thumbnail.getTag());
		}
		// Screen reports are logged as screen, page kind and title joined by slashes, and "Photo
		// Index" is the kind reported by index pages.
		assertTrue(PageTestSupport.analyticsEvents().contains("Screen/Photo Index/Gallery " + gallery));
	}

	@Test
	public void tapOnThumbnailOpensViewerAtItsPosition()
	{
		Activity page = Robolectric.buildActivity(pageClass).setup().get();
		RecyclerView recycler = (RecyclerView) page.findViewById(R.id.recycler);

		// Child 2 is the third thumbnail, so the viewer should get index_position 2.
		recycler.getChildAt(2).performClick();

		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(pageClass.getName() + "_Content", started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
		// The intent must carry CLEAR_TOP, which the mask shows is set.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
