/*
 * Sizes an ImageView from its drawable's intrinsic dimensions so the image keeps its aspect ratio.
 * The constructor reads the adjust mask, a target ancestor id and two ratios from styled
 * attributes into final fields. onMeasure starts from the space the parent offers minus padding
 * and can narrow it to a ratio of the size of the matching ancestor. It then replaces the adjusted
 * dimension or dimensions with EXACTLY specs computed from the drawable. When no adjustment
 * applies, or the drawable reports no positive size, the incoming specs go to ImageView unchanged.
 */
package com.mivorio.dev736502.app855321;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that sizes itself to keep the aspect ratio of its drawable. The available space can be
 * limited to a ratio of the size of an ancestor view with the configured id.
 */
public class AspectRatioImageView extends ImageView {

	private final boolean adjustWidth;
	private final boolean adjustHeight;
	/**
	 * Resource id of the ancestor whose size can limit the available space; -1 when the attribute
	 * is absent, which turns the ancestor search off.
	 */
	private final int targetViewId;
	/**
	 * Fractions of the target ancestor's width and height, both defaulting to 1.0; when both are
	 * 1.0 the ancestor is not searched even if an id is set.
	 */
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The TypedArray holds pooled resources, so it is recycled once the last attribute has
		// been read.
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		// arAdjust is a bit mask: 1 adjusts the width and 2 the height, so 3 adjusts both.
		adjustWidth = (styledAttrs.getInt(R.styleable.AspectRatioImageView_arAdjust, 0) & 1) == 1;
		adjustHeight = (styledAttrs.getInt(R.styleable.AspectRatioImageView_arAdjust, 0) & 2) == 2;
		targetViewId = styledAttrs.getResourceId(R.styleable.AspectRatioImageView_arTargetViewId, -1);
		widthRatio = styledAttrs.getFloat(R.styleable.AspectRatioImageView_arWidthRatio, 1.0f);
		heightRatio = styledAttrs.getFloat(R.styleable.AspectRatioImageView_arHeightRatio, 1.0f);
		styledAttrs.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int padding = getPaddingLeft() + getPaddingRight();
		// Content space inside the padding: a 500 px spec with 16 px padding on each side starts
		// the width limit at 468.
		double targetMaxWidth = MeasureSpec.getSize(widthMeasureSpec) - padding;
		double targetMaxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		if (targetViewId != -1)
		{
			if (widthRatio != 1.0 || heightRatio != 1.0)
			{
				ViewParent parent = getParent();
				// Climbs the parent chain until an id matches or a parent that is not a View is
				// reached; the break means only the nearest matching ancestor is used.
				while (parent instanceof View)
				{
					View parentView = (View) parent;
					int parentId = parentView.getId();
					if (parentId == targetViewId)
					{
						ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
						if (layoutParams != null)
						{
							// A positive fixed layout size is preferred over the measured size,
							// because WRAP_CONTENT and MATCH_PARENT are negative constants; a 400
							// px wide ancestor with widthRatio 0.5 and 32 px of padding gives 168.
							double newTargetWidth = (layoutParams.width > 0 ? layoutParams.width : parentView.getMeasuredWidth()) * widthRatio - padding;
							double newTargetHeight = (layoutParams.height > 0 ? layoutParams.height * heightRatio : parentView.getMeasuredHeight() * heightRatio) - (getPaddingTop() + getPaddingBottom());
							// The ancestor can only shrink a limit, never grow it, and a result of
							// zero or less is ignored.
							if (newTargetWidth > 0.0 && targetMaxWidth > newTargetWidth)
							{
								targetMaxWidth = newTargetWidth;
							}
							if (newTargetHeight > 0.0 && targetMaxHeight > newTargetHeight)
							{
								targetMaxHeight = newTargetHeight;
							}
						}
						break;
					}
					parent = parentView.getParent();
				}
			}
		}
		Drawable d = getDrawable();
		if (d != null)
		{
			if (adjustWidth && adjustHeight)
			{
				double currentDrawableWidth = d.getIntrinsicWidth();
				double currentDrawableHeight = d.getIntrinsicHeight();
				if (currentDrawableWidth > 0.0 && currentDrawableHeight > 0.0)
				{
					// Scale both dimensions to keep the aspect ratio of the source
					double scaleWidth = Math.abs(targetMaxWidth / currentDrawableWidth);
					double scaleHeight = Math.abs(targetMaxHeight / currentDrawableHeight);
					// The smaller scale keeps the whole drawable inside both limits: a 200x100
					// drawable in 468x300 of space scales by min(2.34, 3.0) = 2.34, which gives
					// 468x234 before padding is added back.
					double scale = Math.min(scaleWidth, scaleHeight);
					// Adding 0.5 before the int cast rounds to the nearest pixel instead of
					// truncating.
					int width = (int) (currentDrawableWidth * scale + 0.5) + padding;
					int height = (int) (currentDrawableHeight * scale + 0.5) + getPaddingTop() + getPaddingBottom();
					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					return;
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}
			if (adjustWidth)
			{
				double currentDrawableWidth = d.getIntrinsicWidth();
				if (currentDrawableWidth > 0.0)
				{
					// Height will scale to match aspect ratio
					double currentDrawableHeight = d.getIntrinsicHeight();
					// Width keeps the incoming spec, and the height follows the drawable's ratio:
					// 468 * 100 / 200 = 234, plus vertical padding.
					int height = (int) (targetMaxWidth * currentDrawableHeight / currentDrawableWidth + 0.5)  + getPaddingTop() + getPaddingBottom();
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					return;	
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}
			if (adjustHeight)
			{
				double currentDrawableHeight = d.getIntrinsicHeight();
				if (currentDrawableHeight > 0.0)
				{
					// Width will scale to match aspect ratio
					double currentDrawableWidth = d.getIntrinsicWidth();
					// Mirror of the width case: a 300 px height limit with a 200x100 drawable
					// gives 300 * 200 / 100 = 600, plus horizontal padding.
					int width = (int) (targetMaxHeight * currentDrawableWidth / currentDrawableHeight + 0.5) + padding;
					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
					return;	
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}
			// Neither adjust bit is set, so the view measures like a plain ImageView.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		return;
	}

}
