/*
 * A horizontal scroller that wraps all added views in one horizontal LinearLayout and shows
 * 50-pixel fading edges. After each scroll it reads the fading-edge strengths and tells a listener
 * whether there is more content to the left or right.
 */
package com.hp.wallartsolutions2.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;

public class CustomScrollView extends HorizontalScrollView {

	private OnIndicatorsChangesListener	mIndicatorsListener;

	public interface OnIndicatorsChangesListener {
		void onIndicatorsChanged(boolean showLeft, boolean showRight);
	}

	private LinearLayout	mContentWrapper;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// HorizontalScrollView holds a single child, so every addContent overload appends to this
		// wrapper instead.
		mContentWrapper = new LinearLayout(context);
		mContentWrapper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		mContentWrapper.setOrientation(LinearLayout.HORIZONTAL);
		setHorizontalFadingEdgeEnabled(true);
		this.setFadingEdgeLength(50);
		addView(mContentWrapper);
		setHorizontalScrollBarEnabled(false);
	}

	public void setOnIndicatorsChangedListener(OnIndicatorsChangesListener listener) {
		this.mIndicatorsListener = listener;
	}

	public void addContent(NetworkImageView imageView) {
		mContentWrapper.addView(imageView);
	}

	public void addContent(ImageView imageView) {
		mContentWrapper.addView(imageView);
	}

	public void addContent(Button button) {
		mContentWrapper.addView(button);
	}

	public void addContent(View view) {
		mContentWrapper.addView(view);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Indicators are recomputed before the superclass handles the scroll.
		setIndicators();
		super.onScrollChanged(l, t, oldl, oldt);
	}

	private void setIndicators() {
		// Left strength is positive only once content is scrolled past the start. Any nonzero
		// right strength shows the right indicator.
		boolean showLeft = getLeftFadingEdgeStrength() > 0.0 ? true : false;
		boolean showRight = getRightFadingEdgeStrength() > 0.0 || getRightFadingEdgeStrength() < 0.0 ? true : false;
		if (mIndicatorsListener != null) {
			mIndicatorsListener.onIndicatorsChanged(showLeft, showRight);
		}
	}
}
