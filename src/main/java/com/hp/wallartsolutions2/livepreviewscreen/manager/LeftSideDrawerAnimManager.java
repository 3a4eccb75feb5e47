/*
 * Animates a view's width linearly from one pixel value to another over 300 ms by rewriting its
 * layout params on every frame. The animation listens to itself, so when it ends at width zero it
 * also sets the view to GONE.
 */
package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class LeftSideDrawerAnimManager extends Animation
        implements Animation.AnimationListener {


    private static int ANIMATION_DURATION = 300;

    private int mFromWidth, mToWidth;
    private int mDeltaWidth = 0;
    private View mViewToAnimate;

    /**
     * Transformation animation to Show/Hides view within specified boundary.
     *
     * @param toAnimate to show/Hide
     * @param from width to start.
     * @param to width to end
     */
    public LeftSideDrawerAnimManager(View toAnimate, int from, int to) {
        mViewToAnimate = toAnimate;
        this.setDuration(ANIMATION_DURATION);
        this.setFillAfter(false);
        this.setInterpolator(new LinearInterpolator());
        this.setAnimationListener(this);

        mFromWidth = from;
        mToWidth = to;
        // Precomputed span: from 0 to 300 gives 300, and from 300 to 0 gives -300, so the width
        // shrinks.
        mDeltaWidth = to - from;
    }

    @Override
    protected void applyTransformation(float interpolatdTime, Transformation t) {
        // The view's params must be LinearLayout.LayoutParams, or this cast throws.
        LinearLayout.LayoutParams params
                = (LinearLayout.LayoutParams) mViewToAnimate.getLayoutParams();

        // For example, from 0 to 300 at interpolated time 0.5 gives 150; the int cast drops
        // fractional pixels.
        float newVal = mFromWidth + (mDeltaWidth * interpolatdTime);
        params.width = (int) newVal;
        mViewToAnimate.setLayoutParams(params);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //Nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (mToWidth == 0)
            mViewToAnimate.setVisibility(View.GONE);

        mViewToAnimate.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //nothing
    }
}
