/*
 * Runs ImageLoadTask against the shared ImageCache on a view whose tag names a different photo,
 * then again for the tagged photo. It then checks that the cache answers a later request for that
 * photo at once.
 */
package com.mivorio.dev736502.app855321;

import android.os.AsyncTask;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest
{
	private static final String FOLDER = "Gallery173637/gallery_855321_736502_173637/";

	@Test
	public void viewReusedForAnotherPathGetsOnlyItsOwnPhotoAndTheCacheServesTheNextBind() throws Exception
	{
		ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The tag stands for a newer request for photo2, as on a view reused after photo1 was
		// asked for.
		view.setTag(FOLDER + "photo2.jpg");

		finish(new ImageLoadTask(view, FOLDER + "photo1.jpg"), cache);
		// The photo1 task finished, but its path does not match the tag, so the view was not
		// touched and the tag stays.
		assertNull(view.getDrawable());
		assertEquals(FOLDER + "photo2.jpg", view.getTag());

		finish(new ImageLoadTask(view, FOLDER + "photo2.jpg"), cache);
		assertNotNull(view.getDrawable());
		assertNull(view.getTag());

		ImageView other = new ImageView(RuntimeEnvironment.getApplication());
		// A non-null result means the cache returns photo2 directly, so the task passed in here is
		// not needed.
		assertNotNull(cache.loadDrawable(FOLDER + "photo2.jpg", new ImageLoadTask(other, FOLDER + "photo2.jpg")));
	}

	private static void finish(final ImageLoadTask task, ImageCache cache) throws InterruptedException
	{
		// Runs on the thread pool; idleUntil pumps the main looper so that onPostExecute has run
		// before the assertions.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cache);
		PageTestSupport.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}
}
