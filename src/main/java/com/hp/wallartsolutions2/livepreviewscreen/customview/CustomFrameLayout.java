/*
 * Lets a two-finger pinch resize an attached WallPoster. setWallPoster passes the poster the
 * platform's density-scaled touch slop. onTouchEvent sends only events with exactly two pointers
 * to a ScaleGestureDetector. Its listener has the poster compute its aspect ratio once when a
 * pinch starts, then applies each step's scale factor and resizes the poster rectangle. The poster
 * field is shared by the setter and the listener and may be null, in which case pinches are still
 * consumed but change nothing.
 */
package com.hp.wallartsolutions2.livepreviewscreen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.hp.wallartsolutions2.livepreviewscreen.model.WallPoster;

public class CustomFrameLayout extends FrameLayout {

	private static final String TAG = CustomFrameLayout.class.getSimpleName();
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Created at field initialisation, so it already exists when any constructor builds the
	 * detector around it.
	 */
	private ScaleListener mWallPosterScaleListener = new ScaleListener();
	private WallPoster mWallPoster;

	/**
	 * A null poster clears the field and skips the touch-slop lookup.
	 */
	public void setWallPoster(WallPoster wallPoster) {
		mWallPoster = wallPoster;
		if (null != mWallPoster) {
			final ViewConfiguration configuration = ViewConfiguration
					.get(getContext());
			final float touchSlop = configuration.getScaledTouchSlop();

			mWallPoster.setTouchSlop(touchSlop);
		}
	}

	public CustomFrameLayout(Context context) {
		this(context, null, 0);
		// Replaces the listener and detector the three-argument constructor already made, so this
		// path ends with a fresh pair.
		mWallPosterScaleListener = new ScaleListener();
		mScaleDetector = new ScaleGestureDetector(context,
				mWallPosterScaleListener);
	}

	public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor reaches this line, either directly or through delegation, so
		// mScaleDetector is never null after construction.
		mScaleDetector = new ScaleGestureDetector(context,
				mWallPosterScaleListener);
	}

	public CustomFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always true, so the layout claims every touch stream, including one-finger touches that
		// it then ignores.
		boolean touchHandled = true;
		if (event.getPointerCount() == 2) {
			mScaleDetector.onTouchEvent(event);
		}
		return touchHandled;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (mWallPoster != null) {
				mWallPoster.setScaleFactor(detector.getScaleFactor());
				mWallPoster.resizePosterRect();
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (mWallPoster != null) {
				mWallPoster.calculateAspectRatio();
			}

			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
	}
}
