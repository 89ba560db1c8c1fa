/*
 * GridLayoutManager that picks its span count from the width of the RecyclerView it is attached
 * to. Attaching stores a weak reference to the view and recomputes the count. If the view has not
 * been laid out yet (width 0), a one-shot global layout listener recomputes the count after
 * layout. Detaching clears the reference, and setSpanCount copies each value into the spanCount
 * field that later recalculations start from.
 */
package com.mivorio.dev736502.app855321;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A LayoutManager that calculates the correct number of spans to display.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Weak, so the manager does not keep its view alive; it refers to null while the manager is
	 * detached.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	protected int spanCount;

	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView recyclerView;

		public SpanCountUpdater(RecyclerView rv) {
			recyclerView = rv;
		}

		public final void onGlobalLayout() {
			RecyclerView rv = this.recyclerView;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				// Removed before recalculating so the listener fires only once; below API 16 the
				// older method name is the one available.
				rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				rv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(ColumnGridLayoutManager.this.spanCount));
		}
	}

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	protected final int calculateSpanCount(int defaultSpanCount) {
		RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			return defaultSpanCount;
		}
		if (recyclerView.getWidth() == 0) {
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
			return defaultSpanCount;
		}
		Context context = recyclerView.getContext();
		if (DeviceUtils.shouldAdaptColumns(context)) {
			int width = recyclerView.getWidth();
			// Column width that the default count would give across the whole screen; the loop
			// looks for the count whose column width in this view comes closest to it.
			int burstSize = DeviceUtils.getScreenWidth(context) / defaultSpanCount;
			final int maxColumns = 9;
			int bestFlowCount = defaultSpanCount;
			int previousDiff = Integer.MAX_VALUE;
			int minDiff = Integer.MAX_VALUE;
			// Stop as soon as the column width moves away from the burst size again
			for (int i = 0; i < maxColumns; i++) {
				// Tries at most nine counts, from the default upward: with a 1080 px screen and a
				// default of 3 the target is 360, and a 1440 px view gives diffs of 120, 0 and
				// then 72, which stops the loop and returns 4.
				int currentDiff = Math.abs((width / (defaultSpanCount + i)) - burstSize);
				if (currentDiff < minDiff) {
					bestFlowCount = defaultSpanCount + i;
					minDiff = currentDiff;
				} else if (currentDiff > previousDiff) {
					break;
				}
				previousDiff = currentDiff;
			}
			return bestFlowCount;
		}
		return defaultSpanCount;
	}

	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerViewRef = new WeakReference<>(view);
		// Starts from the last stored count, so a later attach recalculates from the previous
		// result.
		setSpanCount(calculateSpanCount(spanCount));
	}

	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<>(null);
	}

	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

}
