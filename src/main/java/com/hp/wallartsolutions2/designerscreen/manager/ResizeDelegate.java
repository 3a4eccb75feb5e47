/*
 * Resizes an Android View directly by replacing its FrameLayout layout params and shifting its
 * translation. resizeView reads the current size, maps the translation through the view's rotation
 * to choose an inversion sign, and dispatches to one handler per knob. Each handler computes a new
 * size from the delta and refuses any side at or below four knob radii. The corner handlers can
 * also keep an aspect ratio when the view is Resizable and agrees. After setting the new size,
 * most handlers move the translation so that the dragged edge moves rather than the opposite one.
 * The handlers and the view field are protected, so subclasses can replace steps.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;

import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.ui.Resizable;

@Deprecated
public class ResizeDelegate {

    /**
     * The default of 1 makes an aspect-locked corner resize come out square until setAspectRatio
     * is called.
     */
    private float mAspectRatio = 1.0f;
    private int mKnobRadius;
    protected View mResizableView;

    public ResizeDelegate(View resizableView, int knobRadius) {
        mResizableView = resizableView;
        mKnobRadius    = knobRadius;
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    /**
     * Views that do not implement Resizable never get an aspect-locked resize.
     */
    private boolean shouldSupportAspectResize(PlacingView.KnobTypes knob) {
        boolean supports = false;
        if (mResizableView instanceof Resizable) {
            Resizable resizable = (Resizable) mResizableView;
            supports = resizable.shouldSupportAspectResize(knob);
        }

        return supports;
    }

    public void resizeView(float dx, float dy, PlacingView.KnobTypes selectedCornerIndex) {

        float originalWidth  = mResizableView.getWidth();
        float originalHeight = mResizableView.getHeight();
        float aspectRadio    = mAspectRatio;
        // The translation is rotated by the view's rotation, and a negative mapped x flips the
        // inversion sign. For example, a translation of (50, 0) at 180° maps to about (-50, 0),
        // giving -1.
        float[] coordinates = {mResizableView.getTranslationX(), mResizableView.getTranslationY()};
        Matrix matrix = new Matrix();
        matrix.setRotate(mResizableView.getRotation());
        matrix.mapPoints(coordinates);
        int inversion=1;
        if (coordinates[0]<0){
            inversion=-1;
        }
        switch (selectedCornerIndex) {
            case eLeftTop:
                handleResizeForLeftTopKnob(dx, dy, originalWidth, originalHeight, aspectRadio,inversion);
                break;
            case eTopCenter:
                handleResizeForTopCenterKnob(dy, originalWidth, originalHeight);
                break;
            case eTopRight:
                handleResizeForTopRightKnob(dx, dy, originalWidth, originalHeight, aspectRadio,inversion);
                break;
            case eRightCenter:
                handleResizeForRightCenterKnob(dx, originalWidth, originalHeight);
                break;
            case eRightBottom:
                handleResizeForRightBottomKnob(dx, dy, originalWidth, originalHeight, aspectRadio,inversion);
                break;
            case eBottomCenter:
                handleResizeForBottomCenterKnob(dy, originalWidth, originalHeight);
                break;
            case eLeftBottom:
                handleResizeForLeftBottomKnob(dx, dy, originalWidth, originalHeight, aspectRadio,inversion);
                break;
            case eLeftCenter:
                handleResizeForLeftCenterKnob(dx, originalWidth, originalHeight);
                break;
            default:
                break;
        }
    }

    /**
     * The left edge grows as dx goes negative. For example, width 300 and dx -20 gives 320 and a
     * growth of 20, so translationX drops by 20 and the right edge stays put.
     */
    protected void handleResizeForLeftCenterKnob(float dx, float originalWidth, float originalHeight) {
        float newWidth  = originalWidth  -dx;
        float newHeight = originalHeight;

        // With a knob radius of 10, any side of 40 px or less is rejected and the view is left
        // unchanged.
        if (newWidth <= mKnobRadius * 4 || newHeight <= mKnobRadius * 4) {
            return; // Prevent drawing finger and no view
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(newWidth), Math.round(newHeight));
        mResizableView.setLayoutParams(params);

        // Both sizes are rounded before subtracting, so the shift matches the integer size
        // actually applied.
        float addWidth  = Math.round(newWidth)  - Math.round(originalWidth);
        float addHeight = Math.round(newHeight) - Math.round(originalHeight);

        mResizableView.setTranslationX(mResizableView.getTranslationX() - addWidth);
    }
    /**
     * The inversion sign chooses which axis is compensated: Y when it is negative, X otherwise.
     */
    protected void handleResizeForLeftBottomKnob(float dx, float dy, float originalWidth, float originalHeight, float aspectRadio,int inverstion) {
        float newWidth  = originalWidth  -dx;
        float newHeight = originalHeight +dy;

        if (newWidth <= mKnobRadius * 4 || newHeight <= mKnobRadius * 4) {
            return; // Prevent drawing finger and no view
        }

        // The longer original side is recomputed from the other side. For example, 200x100 with
        // ratio 2 and a new height of 110 gives a width of 220.
        if (shouldSupportAspectResize(PlacingView.KnobTypes.eLeftBottom)) {
            if (originalWidth > originalHeight) {
                newWidth  = (newHeight) * aspectRadio;
            } else {
                newHeight = (newWidth) * aspectRadio;
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(newWidth), Math.round(newHeight));
        mResizableView.setLayoutParams(params);

        float addWidth  = Math.round(newWidth)  - Math.round(originalWidth);
        float addHeight = Math.round(newHeight) - Math.round(originalHeight);
        if(inverstion<0){
            mResizableView.setTranslationY(mResizableView.getTranslationY() - addHeight);
        }else {
            mResizableView.setTranslationX(mResizableView.getTranslationX() - addWidth);
        }
    }
    /**
     * Only the height changes and the top stays in place, so no translation is needed.
     */
    protected void handleResizeForBottomCenterKnob(float dy, float originalWidth, float originalHeight) {
        float newWidth = originalWidth;
        float newHeight = originalHeight +dy;

        if (newWidth <= mKnobRadius * 4 || newHeight <= mKnobRadius * 4) {
            return; // Prevent drawing finger and no view
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(newWidth), Math.round(newHeight));
        mResizableView.setLayoutParams(params);
    }

    /**
     * Normally no shift is needed because the top-left corner stays. With an inversion of -1, the
     * raw unrounded dx and dy are subtracted from the translation instead.
     */
    protected void handleResizeForRightBottomKnob(float dx, float dy, float originalWidth, float originalHeight, float aspectRadio,int inverstion) {

        float newWidth  = originalWidth +dx;
        float newHeight = originalHeight +dy;

        if (newWidth <= mKnobRadius * 4 || newHeight <= mKnobRadius * 4) {
            return; // Prevent drawing finger and no view
        }

        if (shouldSupportAspectResize(PlacingView.KnobTypes.eRightBottom)) {
            if (originalWidth > originalHeight) {
                newWidth  = (newHeight) * aspectRadio;
            } else {
                newHeight = (newWidth) * aspectRadio;
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(newWidth), Math.round(newHeight));
        mResizableView.setLayoutParams(params);

        if(inverstion<0){
            mResizableView.setTranslationX(mResizableView.getTranslationX() - dx);
            mResizableView.setTranslationY(mResizableView.getTranslationY() - dy);
        }
    }

    /**
     * Only the width grows to the right, so the left edge and translation stay as they are.
     */
    protected void handleResizeForRightCenterKnob(float dx, float originalWidth, float originalHeight) {
        float newWidth = originalWidth +dx;
        float newHeight = originalHeight;

        if (newWidth <= mKnobRadius * 4 || newHeight <= mKnobRadius * 4) {
            return; // Prevent drawing finger and no view
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(newWidth), Math.round(newHeight));
        mResizableView.setLayoutParams(params);
    }

    /**
     * A positive inversion shifts Y by the height change; otherwise X is shifted by the width
     * change.
     */
    protected void handleResizeForTopRightKnob(float dx, float dy, float originalWidth, float originalHeight, float aspectRadio,int inverstion) {
        float newWidth  = originalWidth +dx;
        float newHeight = originalHeight -dy;

        if (newWidth <= mKnobRadius * 4 || newHeight <= mKnobRadius * 4) {
            return; // Prevent drawing finger and no view
        }

        if (shouldSupportAspectResize(PlacingView.KnobTypes.eTopRight)) {
            if (originalWidth > originalHeight) {
                newWidth  = (newHeight) * aspectRadio;
            } else {
                newHeight = (newWidth) * aspectRadio;
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(newWidth), Math.round(newHeight));
        mResizableView.setLayoutParams(params);

        float addWidth  = Math.round(newWidth)  - Math.round(originalWidth);
        float addHeight = Math.round(newHeight) - Math.round(originalHeight);

        if(inverstion>0) {
            mResizableView.setTranslationY(mResizableView.getTranslationY() - addHeight);
        }else{
            mResizableView.setTranslationX(mResizableView.getTranslationX() - addWidth);
        }
    }

    /**
     * The width is unchanged, so addWidth is 0 and only Y really shifts. For example, dy -15 on
     * height 100 gives 115, and translationY drops by 15.
     */
    protected void handleResizeForTopCenterKnob(float dy, float originalWidth, float originalHeight) {
        float newWidth = originalWidth;
        float newHeight = originalHeight -dy;

        if (newWidth <= mKnobRadius * 4 || newHeight <= mKnobRadius * 4) {
            return; // Prevent drawing finger and no view
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(newWidth), Math.round(newHeight));
        mResizableView.setLayoutParams(params);

        float addWidth  = Math.round(newWidth)  - Math.round(originalWidth);
        float addHeight = Math.round(newHeight) - Math.round(originalHeight);

        mResizableView.setTranslationX(mResizableView.getTranslationX() - addWidth);
        mResizableView.setTranslationY(mResizableView.getTranslationY() - addHeight);
    }

    /**
     * Both axes are shifted only when the inversion is positive; otherwise the size changes with
     * no translation change.
     */
    protected void handleResizeForLeftTopKnob(float dx, float dy, float originalWidth, float originalHeight, float aspectRadio,int inverstion) {

        float newWidth  = originalWidth - dx;
        float newHeight = originalHeight - dy;

        if (newWidth <= mKnobRadius * 4 || newHeight <= mKnobRadius * 4) {
            return; // Prevent drawing finger and no view
        }

        if (shouldSupportAspectResize(PlacingView.KnobTypes.eLeftTop)) {
            if (originalWidth > originalHeight) {
                newWidth  = (newHeight) * aspectRadio;
            } else {
                newHeight = (newWidth) * aspectRadio;
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(newWidth), Math.round(newHeight));
        mResizableView.setLayoutParams(params);

        float addWidth  = Math.round(newWidth)  - Math.round(originalWidth);
        float addHeight = Math.round(newHeight) - Math.round(originalHeight);

        if(inverstion>0) {
            mResizableView.setTranslationX(mResizableView.getTranslationX() - addWidth);
            mResizableView.setTranslationY(mResizableView.getTranslationY() - addHeight);
        }
    }
}
