/*
 * Robolectric tests for the app's custom views, grid layout manager, parcelable audio item and
 * Glide setup. Each test builds its own objects against the shared application context, so no
 * state passes between tests. AspectRatioImageView is measured under different measure specs and
 * an ancestor limit. ColumnGridLayoutManager is checked before and after its RecyclerView gets a
 * width. DetachingRecyclerView is checked for its adapter after it leaves a window, AudioItem for
 * an empty parcel round trip, and the manifest parser for a single module.
 */
package com.mivorio.dev736502.app855321;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The views, the layout manager and the configuration classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a view whose adjust mode comes from the caller and whose target id is always
	 * captions; a null widthRatio leaves that attribute unset. The 200 x 100 bitmap gives every
	 * view a 2:1 ratio.
	 */
	private AspectRatioImageView imageView(String adjust, String widthRatio)
	{
		Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.arAdjust, adjust)
				.addAttribute(R.attr.arTargetViewId, "@id/captions");
		if (widthRatio != null)
		{
			attrs.addAttribute(R.attr.arWidthRatio, widthRatio);
		}
		AspectRatioImageView view = new AspectRatioImageView(context, attrs.build());
		// A 200 x 100 photo.
		view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		return view;
	}

	@Test
	public void aspectRatioImageViewKeepsThePhotosRatioWithinItsLimits()
	{
		int atMost300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);

		// Both axes may adjust within 300 px, so the width takes all 300 px and the height follows
		// the 2:1 ratio, 300 * 100 / 200 = 150.
		AspectRatioImageView both = imageView("width|height", null);
		both.measure(atMost300, atMost300);
		assertEquals(300, both.getMeasuredWidth());
		assertEquals(150, both.getMeasuredHeight());

		// The width is fixed at 300, so only the height adjusts to 150, well under its 500 limit.
		AspectRatioImageView widthOnly = imageView("width", null);
		widthOnly.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
		assertEquals(150, widthOnly.getMeasuredHeight());

		// The height is fixed at 50, so the width becomes 50 * 200 / 100 = 100.
		AspectRatioImageView heightOnly = imageView("height", null);
		heightOnly.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		assertEquals(100, heightOnly.getMeasuredWidth());

		// Half of a 400 px ancestor with the target id limits the width to 200.
		AspectRatioImageView limited = imageView("width|height", "0.5");
		FrameLayout ancestor = new FrameLayout(context);
		ancestor.setId(R.id.captions);
		ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
		// Adding the view makes the FrameLayout an ancestor carrying the captions id the view was
		// told to look for.
		ancestor.addView(limited);
		limited.measure(atMost300, atMost300);
		assertEquals(200, limited.getMeasuredWidth());
		// Height follows the limited width: 200 / 2 = 100.
		assertEquals(100, limited.getMeasuredHeight());
	}

	/**
	 * The mdpi qualifier makes 1 dp equal 1 px, so the 1080 dp screen width is the 1080 px that
	 * the column arithmetic below relies on.
	 */
	@Test
	@Config(qualifiers = "w1080dp-h1920dp-large-mdpi")
	public void columnGridLayoutManagerFitsColumnsToTheViewOnceItHasAWidth()
	{
		RecyclerView recycler = new RecyclerView(context);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 3);

		// Before the RecyclerView has a width, the span count stays at the 3 passed to the
		// constructor.
		manager.onAttachedToWindow(recycler);
		assertEquals(3, manager.getSpanCount());

		// 3 columns across a 1080 px screen are 360 px wide; a 1440 px grid fits 4 of them.
		recycler.setLayoutManager(manager);
		recycler.layout(0, 0, 1440, 500);
		// The global-layout event is dispatched by hand; the assertion expects the span count to
		// be recomputed by then.
		recycler.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(4, manager.getSpanCount());
	}

	@Test
	public void detachingRecyclerViewDropsItsAdapterWhenDetached()
	{
		// A set-up activity supplies a window, so adding and removing the view really attaches and
		// detaches it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
		recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>()
		{
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{
				// ViewHolder is abstract, so an empty anonymous subclass is enough here.
				return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
			{
			}

			@Override
			public int getItemCount()
			{
				return 1;
			}
		});
		FrameLayout content = new FrameLayout(activity);
		activity.setContentView(content);
		// Adding to the content view attaches the recycler to the activity's window; the removal
		// below detaches it.
		content.addView(recycler);

		content.removeView(recycler);

		assertNull(recycler.getAdapter());
	}

	@Test
	public void audioItemComesBackNewAndEmptyFromAParcel()
	{
		// The parcel starts empty, so the first item is created without reading any data.
		Parcel parcel = Parcel.obtain();
		AudioItem first = AudioItem.CREATOR.createFromParcel(parcel);
		first.writeToParcel(parcel, 0);
		// Writing the item adds no bytes, so the second read also starts from an empty parcel.
		assertEquals(0, parcel.dataSize());
		parcel.setDataPosition(0);

		AudioItem second = AudioItem.CREATOR.createFromParcel(parcel);

		assertNotNull(second);
		// Each createFromParcel call gives a new instance rather than a shared one.
		assertNotSame(first, second);
		assertEquals(2, AudioItem.CREATOR.newArray(2).length);
	}

	@Test
	public void glideFindsTheModuleInTheManifest()
	{
		// Reads the Glide modules declared in the merged manifest; exactly one must be found, and
		// it must be the app's own configuration class.
		List<GlideModule> modules = new ManifestParser(context).parse();

		assertEquals(1, modules.size());
		assertTrue(modules.get(0) instanceof GlideConfiguration);
	}
}
