/*
 * Lets the user drag the scene with one finger and resize it by pinch or by a slider. Scale values
 * are written to the Project singleton. The shared mIsScaling flag sends touches to the scale
 * detector while a pinch or a slider drag is in progress; otherwise single-finger drags translate
 * the view. Drags are limited per axis so that the view keeps covering mAllowedLimit, which only
 * takes effect once updateSceneMovementLimit has run with a non-null mScaler.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.ScaleSliderView;

public class ScenePlacingView extends PlacingView implements ScaleSliderView.ScaleSliderListener{

	protected float mMaxScaleFactor = 1.5f;
	protected float mMinScaleFactor = 1.0f;

	private ScaleGestureDetector mScaleDetector;
	protected boolean mIsScaling;
	private float mPrevTouchX;
	private float mPrevTouchY;
	/**
	 * Region the view's bounds must keep enclosing while dragged; while it is empty, RectF.union
	 * ignores it and drags are unrestricted.
	 */
	private RectF mAllowedLimit = new RectF();
	private float mRatio = 1f;
	private boolean mIsMoveInitiated;

	public ScenePlacingView(Context context) {
		super(context);
		final ScaleGestureDetector.OnScaleGestureListener listener = new ScaleListener();
		mScaleDetector = new ScaleGestureDetector(context,
				listener);
	}

	@Override
	public int getKnobTypes() {
		return 0;
	}

	public void updateSceneMovementLimit() {
		/**
		 * As customer's scene can be taller than the maximum usable rect, this
		 * method will determine by how much the scene can be moved at a time.
		 */
		if (mScaler != null) {
			// Below rect is in absolute co-ordiantes so will need to get the
			// corresponding relative position for the design
			RectF visibleRect = mScaler.getUsableRectUsingRootReference();

			// Half the scene padding goes on each side, e.g. 100 pixels per inch and a padding of
			// 2 gives 100 pixels around each edge; with a null mScaler the previous limit is kept.
			float scenePaddingPerSideInPixels = mScaler.pixelsPerInch()
					* (Project.getInstance().getScenePadding() / 2);

			mAllowedLimit.set(visibleRect.left - scenePaddingPerSideInPixels,
					visibleRect.top - scenePaddingPerSideInPixels,
					visibleRect.right + scenePaddingPerSideInPixels,
					visibleRect.bottom + scenePaddingPerSideInPixels);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!mIsLocked){
			// A second pointer, or a pinch or slider drag already under way, clears the drag flag,
			// so a drag only resumes after a fresh ACTION_DOWN.
			if(event.getPointerCount() == 2 || mIsScaling){
				mIsMoveInitiated = false;
				mScaleDetector.onTouchEvent(event);
			}else{
				// Raw screen coordinates are used so the deltas are not affected by the view's own
				// translation as it moves under the finger.
				final float x = event.getRawX();
				final float y = event.getRawY();

				RectF placingViewRectF = new RectF(getX(), getY(), getX() + getWidth(), getY()
						+ getHeight());

				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						if(mIsMoveInitiated){
							final float dx = x - mPrevTouchX;
							final float dy = y - mPrevTouchY;

							mPrevTouchX = x;
							mPrevTouchY = y;

							// Check if the scene is being moved out of restricted rect
							RectF placingViewRectFOffset = new RectF(placingViewRectF);
							// Builds the rect the view would occupy after this step, to test it
							// before applying the move.
							placingViewRectFOffset.offsetTo(placingViewRectFOffset.left + dx, placingViewRectFOffset.top + dy);

							RectF unionRectF = new RectF(placingViewRectFOffset);
							unionRectF.union(mAllowedLimit);

							// If the union is no wider than the view, the view still spans the
							// limit horizontally, e.g. view 0..1000, limit 100..900: dx -50 gives
							// union -50..950 (1000, moves), dx -150 gives -150..900 (1050, X is
							// left unchanged); Y is tested separately with the same rule.
							if(unionRectF.width() == placingViewRectF.width()){
								// If it is still with in limit then only move in X axis
								setTranslationX(getTranslationX() + dx);
							}

							if(unionRectF.height() == placingViewRectF.height()){
								// If it is still with in limit then only move in Y axis
								setTranslationY(getTranslationY() + dy);
							}

							if(mIsMoveInitiated){
								setDirty();
							}
						}
						break;
					// Only a down event arms dragging and sets the reference point for the first
					// delta.
					case MotionEvent.ACTION_DOWN:
						mPrevTouchX = x;
						mPrevTouchY = y;
						mIsMoveInitiated = true;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mIsMoveInitiated = false;
						// Passes the final translation to updatePlacingOffset once the finger
						// lifts or the gesture is cancelled.
						updatePlacingOffset(getTranslationX(), getTranslationY());
						break;
				}
			}
		}
		// Events are consumed even when locked, so touches never pass to views underneath.
		return true;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		float mScaleFactor = 1.0f;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Adds the detector's per-event change relative to mMinScaleFactor, e.g. a running 1.2
			// with a detector factor of 1.05 becomes 1.25, then is clamped to [mMinScaleFactor,
			// mMaxScaleFactor].
			float scalefactorDiff = detector.getScaleFactor() - mMinScaleFactor;
			mScaleFactor += scalefactorDiff;

			// Limit the scale range
			mScaleFactor = Math.max(mMinScaleFactor,
					Math.min(mScaleFactor, mMaxScaleFactor));

			Project.getInstance().scaleScene(mScaleFactor);
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Starts the running factor from the project's current scale so a pinch continues from
			// the present size.
			mScaleFactor = Project.getInstance().getCurrentSceneScaleFactor();
			mIsScaling = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
			mIsScaling = false;
			setDirty();
		}
	}

	@Override
	public void onScaleSliderValueChangeBegin() {
		// Blocks drag handling in onTouchEvent while the slider is being moved.
		mIsScaling = true;
	}

	@Override
	public void onScaleValueChanged(float value) {
		// The slider supplies an absolute scale, unlike onScale, which accumulates changes.
		Project.getInstance().scaleScene(value);
		setDirty();
	}

	@Override
	public void onScaleSliderValueChangeEnded() {
		mIsScaling = false;
	}

	public void restoreSceneScaleFactor() {
		float scaleFactor = Project.getInstance().getCurrentSceneScaleFactor();
		Project.getInstance().scaleScene(scaleFactor);
	}

	public void setInitialScaleFactor() {
		float maxScaleFactor = Project.getInstance().getMaximumScaleFactor();
		float scaleValuePattern = maxScaleFactor - 1.0f;
		// Starts at 30% of the way from 1 to the maximum, e.g. a maximum of 2.0 gives 1.3.
		float scaleFactor = 1.0f + (0.3f*scaleValuePattern);

		Project.getInstance().scaleScene(scaleFactor);
	}
}
