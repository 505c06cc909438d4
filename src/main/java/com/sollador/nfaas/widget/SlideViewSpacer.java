/*
 * Reserves blank space whose height is half the height the parent offers, less the slide-handle
 * height. It reads that handle height from the same dimension resource as SlideView.
 */
package com.sollador.nfaas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sollador.nfaas.R;

public class SlideViewSpacer extends FrameLayout {

	private int mSlideHandleHeight;

	public SlideViewSpacer(Context context) {
		super(context, null);

		init();
	}

	public SlideViewSpacer(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init();
	}

	public SlideViewSpacer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mSlideHandleHeight = (int) getResources().getDimension(R.dimen.slide_handle_height);
	}

	// takes half of the available height, less the slide handle
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthDesiredSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightDesiredSize = MeasureSpec.getSize(heightMeasureSpec);

		int widthMode = MeasureSpec.AT_MOST;
		int heightMode = MeasureSpec.AT_MOST;

		// AT_MOST specs are built from the parent's sizes; under an EXACTLY parent spec,
		// resolveSize returns the parent's size.
		int widthSize = MeasureSpec.makeMeasureSpec(widthDesiredSize, widthMode);
		int heightSize = MeasureSpec.makeMeasureSpec(heightDesiredSize, heightMode);

		int height = resolveSize(heightSize, heightMeasureSpec);

		int width = resolveSize(widthSize, widthMeasureSpec);

		// Integer division: an exact height of 1001 with a handle of 60 gives 500 - 60 = 440.
		setMeasuredDimension(width, height / 2 - mSlideHandleHeight);
	}

}
