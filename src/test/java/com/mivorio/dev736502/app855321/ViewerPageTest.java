/*
 * Opens each of the four viewer pages with an optional index_position extra and checks the pager's
 * item, the photo title and caption, swiping, the captions toggle over all live pages and across
 * recreation, and the theme. open builds the intent, adds the extra only when one is given, and
 * sets up the activity. currentPage picks the fragment whose user-visible hint is set.
 */
package com.mivorio.dev736502.app855321;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four viewer pages: the photo at the index, swiping, the caption toggle, the theme.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ViewerPageTest
{
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> pages()
	{
		return Arrays.asList(new Object[][] {
				{"173635", Gallery173635_Content.class}, {"173636", Gallery173636_Content.class},
				{"173637", Gallery173637_Content.class}, {"173638", Gallery173638_Content.class}});
	}

	private final String gallery;
	private final Class<? extends FragmentActivity> pageClass;

	public ViewerPageTest(String gallery, Class<? extends FragmentActivity> pageClass)
	{
		this.gallery = gallery;
		this.pageClass = pageClass;
	}

	private ActivityController<? extends FragmentActivity> open(Integer index)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), pageClass);
		if (index != null)
		{
			// With no extra, the page must behave as if it got -1 and open at the first photo.
			intent.putExtra("index_position", index);
		}
		return Robolectric.buildActivity(pageClass, intent).setup();
	}

	private static void assertShows(View page, int photo, String gallery)
	{
		// Titles count from 1, so pager item 1 shows "Photo 2" with a caption naming the gallery.
		assertEquals("Photo " + photo, ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
		assertEquals("Placeholder photo " + photo + " of gallery " + gallery,
				((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
	}

	@Test
	public void opensAtTheIndexWithPhotoTitleAndCaption() throws Exception
	{
		FragmentActivity page = open(1).get();

		assertEquals("Gallery " + gallery, page.getTitle().toString());
		assertEquals(1, ((PhotoViewPager) page.findViewById(R.id.pager)).getCurrentItem());
		View current = PageTestSupport.currentPage(page);
		assertShows(current, 2, gallery);
		ImageView photo = (ImageView) current.findViewById(R.id.photo);
		PageTestSupport.awaitImage(photo);
		assertNotNull(photo.getDrawable());
	}

	@Test
	public void opensAtTheFirstPhotoWithoutIndexOrWithMinusOne()
	{
		assertEquals(0, ((PhotoViewPager) open(null).get().findViewById(R.id.pager)).getCurrentItem());
		assertEquals(0, ((PhotoViewPager) open(-1).get().findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void swipeShowsTheNextPhotoUpToTheLast()
	{
		FragmentActivity page = open(1).get();
		PhotoViewPager pager = (PhotoViewPager) page.findViewById(R.id.pager);

		// Without smooth scrolling, the move is complete after one idle of the main looper.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();

		assertShows(PageTestSupport.currentPage(page), 3, gallery);
	}

	@Test
	public void captionsToggleOnEveryLivePageAndSurviveRecreation()
	{
		ActivityController<? extends FragmentActivity> controller = open(1);
		FragmentActivity page = controller.get();

		shadowOf(page).clickMenuItem(R.id.captions);
		// A second of looper time lets the 250 ms fade finish and its end action set GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// With item 1 current, the pager keeps the pages on either side, 0 and 2, so three
		// fragments are alive, and each one must have hidden its captions.
		assertEquals(3, page.getSupportFragmentManager().getFragments().size());
		for (android.support.v4.app.Fragment fragment : page.getSupportFragmentManager().getFragments())
		{
			assertEquals(View.GONE, fragment.getView().findViewById(R.id.captions).getVisibility());
		}

		// The recreated fragments get back their arguments, which hold the hidden state.
		FragmentActivity recreated = controller.recreate().get();
		assertEquals(View.GONE, PageTestSupport.currentPage(recreated).findViewById(R.id.captions).getVisibility());

		shadowOf(recreated).clickMenuItem(R.id.captions);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A second toggle fades the captions back in.
		assertEquals(View.VISIBLE, PageTestSupport.currentPage(recreated).findViewById(R.id.captions).getVisibility());
	}

	@Test
	public void usesThePinnedDetailStyle()
	{
		// Viewer pages use the pinned style instead of the base page's unpinned one.
		assertEquals(R.style.DetailOverrides_PinnedNoImage, ((MivorioActivity) open(0).get()).getThemeStyle());
	}
}
