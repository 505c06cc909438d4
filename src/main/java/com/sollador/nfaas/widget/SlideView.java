/*
 * Shows a sliding panel. The panel inflates its layout as its only child, measures itself at twice
 * the available height, and scrolls that child vertically between closed (scrollY 0) and open
 * (scrollY mSlideHeight). Scrolls are animated through a Scroller that computeScroll advances on
 * each redraw, and SlideListener.scrolling is told of each step. On attach it updates state on the
 * hosting MainActivity and, the first time only, schedules an automatic close after five seconds.
 */
package com.sollador.nfaas.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;

/**
 * Custom Slide View Popup to pull up the slide menu and look a particular way.
 */
public class SlideView extends FrameLayout {

	private SlideListener slideListener;

	public void setListener(SlideListener slideListener) {
		this.slideListener = slideListener;
	}

	private Scroller mScroller;

	/**
	 * Minimum gap in milliseconds between calls for a scroll to be animated; closer calls jump
	 * instead.
	 */
	static final int ANIMATED_SCROLL_GAP = 100;
	private long mLastScroll;

	private int mSlideHandleHeight;

	/**
	 * Scroll offset of the open state, recomputed on every measure pass.
	 */
	private int mSlideHeight;

	public SlideView(Context context) {
		super(context);
		init();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private ImageView scrollTracker;

	private void init() {
		// Attached to this view so the inflated layout becomes child 0, which onMeasure measures.
		LayoutInflater.from(getContext()).inflate(R.layout.slide_view, this, true);
		scrollTracker = (ImageView) findViewById(R.id.slide_handle);
		mScroller = new Scroller(getContext());
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);

		mSlideHandleHeight = (int) getResources().getDimension(R.dimen.slide_handle_height);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		final Handler handler = new Handler();
		// The context must be a MainActivity, or this cast throws.
		final MainActivity mainActivity = (MainActivity) getContext();
		mainActivity.setBackgroundImage(true);
		mainActivity.dashboardFragmentHidden = false;
		// slideMenuShown is set once the close is scheduled, so only the first attach posts it.
		// The runnable closes only if the dashboard is still not hidden after 5000 ms.
		if (!mainActivity.slideMenuShown) {
			final Runnable closeRunnable = new Runnable() {
				@Override
				public void run() {
					if (!mainActivity.dashboardFragmentHidden) {
						closeContent();
						mainActivity.setBackgroundImage(false);
					}
				}
			};

			handler.removeCallbacks(closeRunnable);
			handler.postDelayed(closeRunnable, 5000);
			mainActivity.slideMenuShown = true;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Example: a height of 1000 and a handle of 60 give mSlideHeight 940 and a measured height
		// of 2000.
		mSlideHeight = height - mSlideHandleHeight;

		setMeasuredDimension(width, height * 2);

		final View child = getChildAt(0);
		measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height * 2, heightMode));
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		openContent();
	}

	public final void smoothScrollBy(int dx, int dy) {
		if (getChildCount() == 0) {
			return;
		}

		// animate the scroll if the last one was more than ANIMATED_SCROLL_GAP ms ago,
		// otherwise jump directly without the smoothness
		if (AnimationUtils.currentAnimationTimeMillis() - mLastScroll > ANIMATED_SCROLL_GAP) {
			final int scrollY = getScrollY();
			// Only dy is animated, over 1500 ms, and dx is ignored on this path. postInvalidate
			// starts the redraws that drive computeScroll.
			mScroller.startScroll(getScrollX(), scrollY, 0, dy, 1500);
			postInvalidate();
		} else {
			// In the jump path any running animation is stopped first, so it cannot keep moving
			// the view afterwards.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			scrollBy(dx, dy);
			slideListener.scrolling();
		}
		// Set on every call: calls at 0 ms and 50 ms make the second one jump.
		mLastScroll = AnimationUtils.currentAnimationTimeMillis();
	}

	public final void smoothScrollTo(int x, int y) {
		// Turns an absolute target into a delta: from scrollY 0 to 940 gives dy 940.
		smoothScrollBy(x - getScrollX(), y - getScrollY());
	}

	@Override
	public void computeScroll() {
		// Returns false once the animation has finished, which ends the redraw loop.
		if (mScroller.computeScrollOffset()) {
			final int oldX = getScrollX();
			final int oldY = getScrollY();
			final int x = mScroller.getCurrX();
			final int y = mScroller.getCurrY();

			if (oldX != x || oldY != y) {
				scrollBy(x - oldX, y - oldY);
				slideListener.scrolling();
				onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
			}

			// Asks for another frame while the animation runs, unless awakenScrollBars already
			// invalidated.
			if (!awakenScrollBars()) {
				postInvalidate();
			}
		}
	}

	public void closeContent() {
		smoothScrollTo(0, 0);
		scrollTracker.setImageResource(R.drawable.btn_dashboard_up_arrow);
	}

	public void openContent() {
		smoothScrollTo(0, mSlideHeight);
		scrollTracker.setImageResource(R.drawable.btn_dashboard_down_arrow);
	}

	/**
	 * Called once for each scroll step, animated or immediate, so setListener is expected before
	 * the first layout.
	 */
	public interface SlideListener {
		void scrolling();
	}

}
