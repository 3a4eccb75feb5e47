/*
 * Places a width label above or below a placing rect and a height label rotated beside it. Each
 * label goes on the side that keeps it inside the usable rect, and labels too short for their edge
 * are hidden. Child views are found in onFinishInflate, and setUsableRect must be called before
 * setOverlayDimension, or positioning does nothing. As a SizeLimitListener it recolours each
 * label's GradientDrawable background when a size limit is reached.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;

public class SizeLabelOverlay extends RelativeLayout implements SizeLimitListener {

	/**
	 * Stays null until setUsableRect; positionSizeLabels skips all work while it is null.
	 */
	private RectF mUsableRect;
	private View mSideLabel;
	private View mTopBottomLabel;

	private int mSizeLabelDefaultHeight;
	private int mSizeLabelDefaultWidth;
	private TextView mWidthSizeLabelTextView;
	private TextView mHeightSizeLabelTextView;
	private String TAG = SizeLabelOverlay.class.getSimpleName();
	private int mMinLabelWidth;
	private int mLimitReachedBackgroundColor;
	private int mBackgroundColor;

	public SizeLabelOverlay(Context context) {
		super(context);
		init(context);
	}

	public SizeLabelOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SizeLabelOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mSideLabel = findViewById(R.id.side_label);
		mTopBottomLabel = findViewById(R.id.top_bottom_label);

		mWidthSizeLabelTextView = (TextView) findViewById(R.id.width_size_label_text_view);
		mHeightSizeLabelTextView = (TextView) findViewById(R.id.height_size_label_text_view);
	}

	public void setUsableRect(RectF usableRect) {
		mUsableRect = usableRect;
	}

	private void init(Context context) {
		/**
		 * To avoid the label to eat up the whole space, we have fixed a lower
		 * cap of width of the labels
		 */
		Resources resources = context.getResources();
		mSizeLabelDefaultHeight = resources.getDimensionPixelSize(R.dimen.size_label_height);
		mSizeLabelDefaultWidth = resources.getDimensionPixelSize(R.dimen.size_label_width);
		mMinLabelWidth = resources.getDimensionPixelSize(R.dimen.size_label_min_width);
		mLimitReachedBackgroundColor = resources.getColor(R.color.size_label_limit_reached_background_color);
		mBackgroundColor = resources.getColor(R.color.size_label_background_color);
	}

	/**
	 * Uses the placing view's rect data to place the labels.
	 */
	public void setOverlayDimension(RectF placingViewRect) {
		if (placingViewRect != null) {

			positionSizeLabels(placingViewRect);
		}

	}

	private void positionSizeLabels(RectF placingViewRect) {
		if (mUsableRect != null) {
			// Find the gap between placing view and usable rect to determine
			// the position of label

			RectF sizeLabelContainerRect = new RectF(placingViewRect);
			// Grows the rect on all sides by the side label's laid-out height, which is its
			// thickness, to test whether a label placed outside an edge would leave the usable
			// rect.
			sizeLabelContainerRect.inset(-mSideLabel.getHeight(), -mSideLabel.getHeight());

			float viewLeft = sizeLabelContainerRect.left;
			float viewTop = sizeLabelContainerRect.top;
			float right = sizeLabelContainerRect.right;
			float bottom = sizeLabelContainerRect.bottom;

			// Only the left and top edges are tested, e.g. rect left 40 with a 50-pixel label
			// gives -10, which is left of a usable left of 0, so the label moves to the right
			// side.
			if (viewLeft < mUsableRect.left) {
				showOnRightSide(placingViewRect);
			} else {
				showOnLeftSide(placingViewRect);
			}

			if (viewTop < mUsableRect.top) {
				showOnBottomSide(placingViewRect);
			} else {
				showOnTopSide(placingViewRect);
			}

		}
	}

	/**
	 * Caps the label length at the default width but never below the minimum, e.g. default 200 and
	 * minimum 60: 150 stays 150, 500 becomes 200, 40 becomes 60.
	 */
	private int getSizeLabelWidth(int placingViewRectWidth) {
		int width = Math.min(placingViewRectWidth, mSizeLabelDefaultWidth);
		return Math.max(width, mMinLabelWidth);
	}

	private void updateViewVisibility(int width, View view) {
		// A label gets the minimum width only when its edge is shorter than that minimum, and then
		// it is hidden.
		if (width < mMinLabelWidth) {
			view.setVisibility(GONE);
		} else {
			view.setVisibility(VISIBLE);
		}
	}

	private void showOnRightSide(RectF placingViewRect) {
		// The side label is rotated, so its length follows the rect's height.
		int width = (int) placingViewRect.height();
		int sizeLabelWidth = getSizeLabelWidth(width);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeLabelWidth,
				mSizeLabelDefaultHeight);
		mSideLabel.setLayoutParams(params);
		// Rotation is about the view centre, so this puts the centre half a label thickness
		// outside the right edge, e.g. right 500, width 200, height 40 gives 420, centre at 520;
		// sizeLabelWidth / 2 uses integer division.
		mSideLabel
				.setTranslationX(placingViewRect.right - sizeLabelWidth / 2 + mSizeLabelDefaultHeight / 2);
		mSideLabel.setTranslationY(placingViewRect.centerY() - mSizeLabelDefaultHeight / 2);
		mSideLabel.setRotation(90);
		updateViewVisibility(width, mSideLabel);
	}

	private void showOnLeftSide(RectF placingViewRect) {
		int width = (int) placingViewRect.height();
		int sizeLabelWidth = getSizeLabelWidth(width);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeLabelWidth,
				mSizeLabelDefaultHeight);
		mSideLabel.setLayoutParams(params);
		mSideLabel
				.setTranslationX(placingViewRect.left - sizeLabelWidth / 2 - mSizeLabelDefaultHeight / 2);
		// Centres the label vertically on the rect; together with the -90 rotation it sits just
		// outside the left edge.
		mSideLabel.setTranslationY(placingViewRect.centerY() - mSizeLabelDefaultHeight / 2);
		mSideLabel.setRotation(-90);
		updateViewVisibility(width, mSideLabel);
	}

	private void showOnTopSide(RectF placingViewRect) {
		int width = (int) placingViewRect.width();
		int sizeLabelWidth = getSizeLabelWidth(width);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeLabelWidth,
				mSizeLabelDefaultHeight);
		mTopBottomLabel.setLayoutParams(params);
		mTopBottomLabel.setTranslationX(placingViewRect.centerX() - sizeLabelWidth / 2);
		// Places the label bottom directly on the rect top.
		mTopBottomLabel.setTranslationY(placingViewRect.top - mSizeLabelDefaultHeight);
		mTopBottomLabel.setBackgroundResource(R.drawable.rounded_corner_side_label);
		updateViewVisibility(width, mTopBottomLabel);
	}

	private void showOnBottomSide(RectF placingViewRect) {
		int width = (int) placingViewRect.width();
		int sizeLabelWidth = getSizeLabelWidth(width);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeLabelWidth,
				mSizeLabelDefaultHeight);
		mTopBottomLabel.setLayoutParams(params);
		mTopBottomLabel.setTranslationX(placingViewRect.centerX() - sizeLabelWidth / 2);
		// Places the label top directly on the rect bottom; each side uses its own corner-rounded
		// background.
		mTopBottomLabel.setTranslationY(placingViewRect.bottom);
		mTopBottomLabel.setBackgroundResource(R.drawable.rounded_corner_bottom_label);
		updateViewVisibility(width, mTopBottomLabel);
	}

	public void setWidthLabelValue(String widthLabelValue) {
		mWidthSizeLabelTextView.setText(widthLabelValue);

	}

	public void setHeightLabelValue(String heightLabelValue) {
		mHeightSizeLabelTextView.setText(heightLabelValue);

	}

	@Override
	public void onWidthLimitReached(boolean isReachedInWidthLimit) {
		// The top/bottom label's background is assumed to be a GradientDrawable; it is recoloured
		// in place, and a null background is ignored.
		GradientDrawable drawable = (GradientDrawable) mTopBottomLabel.getBackground();
		if(drawable != null){
			if(isReachedInWidthLimit){
				drawable.setColor(mLimitReachedBackgroundColor);
			}else{
				drawable.setColor(mBackgroundColor);
			}

			// setBackground exists from Jelly Bean onward; older versions use
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mTopBottomLabel.setBackground(drawable);
			} else {
				mTopBottomLabel.setBackgroundDrawable(drawable);
			}
		}

	}

	/**
	 * Recolours both labels back to the default background without re-setting them on the views.
	 */
	public void resetLabelBackground() {
		resetSideLabelBackground();
		resetBottomLabelBackground();
	}

	private void resetBottomLabelBackground() {
		GradientDrawable drawable = (GradientDrawable) mTopBottomLabel.getBackground();
		if(drawable != null){
			drawable.setColor(mBackgroundColor);
		}
	}

	private void resetSideLabelBackground() {
		GradientDrawable drawable = (GradientDrawable) mSideLabel.getBackground();
		if(drawable != null){
			drawable.setColor(mBackgroundColor);
		}

	}

	@Override
	public void onHeightLimitReached(boolean isReachedInHeightLimit) {
		// The side label carries the height reading, so height limits recolour it, in the same way
		// the width handler recolours the top/bottom label.
		GradientDrawable drawable = (GradientDrawable) mSideLabel.getBackground();
		if(drawable != null){
			if(isReachedInHeightLimit){
				drawable.setColor(mLimitReachedBackgroundColor);
			}else{
				drawable.setColor(mBackgroundColor);
			}

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mSideLabel.setBackground(drawable);
			} else {
				mSideLabel.setBackgroundDrawable(drawable);
			}
		}
	}
}
