/*
 * RecyclerView that replaces its adapter with null each time it leaves the window; passing true to
 * swapAdapter also removes and recycles the item views already shown.
 */
package com.mivorio.dev736502.app855321;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * {@link RecyclerView} that drops its adapter when detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {

	public DetachingRecyclerView(Context context) {
			super(context);
		}

	public DetachingRecyclerView(Context context, AttributeSet attributeSet) {
			super(context, attributeSet);
		}

	public DetachingRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
			super(context, attributeSet, defStyle);
		}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		swapAdapter(null, true);
	}

}
