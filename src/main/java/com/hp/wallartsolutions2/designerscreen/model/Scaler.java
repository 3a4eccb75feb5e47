package com.hp.wallartsolutions2.designerscreen.model;

import android.graphics.RectF;

/**
 * Maps between the physical wall model (in inches) and view pixels. The model is fitted into the view keeping
 * its aspect ratio, centred with letterbox bars where the aspect ratios differ, and offset by a side wall width
 * and a ceiling height.
 */
public class Scaler {
    private float mModelWidth;
    private float mModelHeight;

    private int mViewWidth;
    private int mViewHeight;

    private int mCeilingHeight;
    private int mSideWallWidth;

    private RectF mUsableFrame = new RectF();

    public Scaler(float modelWidth, float modelHeight, int viewWidth, int viewHeight) {
        mModelWidth = modelWidth;
        mModelHeight = modelHeight;
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
    }

    public void setDisplayConstants(int ceilingHeight, int sideWallWidth) {
        mCeilingHeight = ceilingHeight;
        mSideWallWidth = sideWallWidth;
    }

    /** Convert a physical inches value to screen pixels, based on the scale factor of this model. */
    public float inchToPixels(float unitInInches) {
        return pixelsPerInch() * unitInInches;
    }

    /** Convert screen pixels to an inches value (e.g. for setting an object's origin in a model) */
    public float pixelsToInch(float unitInPixels) {
        return unitInPixels / pixelsPerInch();
    }

    public void setViewDimension(int width, int height) {
        this.mViewWidth = width;
        // Height is stored as an absolute value, so a negative height is treated as positive.
        // Width is stored unchanged.
        this.mViewHeight = Math.abs(height);
    }

    public void setModelDimension(float width, float height) {
        this.mModelWidth = width;
        this.mModelHeight = height;
    }

    /**
     * The height of the usable frame in pixels corresponds to the known physical height of the model, e.g. a
     * frame height of 1000px for a 72in high model gives (1000px / 72in) = 13.889px / inch.
     */
    public float pixelsPerInch() {
        // Until calculateUsableFrame() runs, the frame is empty, so this returns 0 and
        // pixelsToInch() then divides by zero.
        return mUsableFrame.height() / mModelHeight;
    }

    /**
     * Fits the model into the view keeping the model's aspect ratio. The spare space is split evenly on both
     * sides, and the frame is shifted by the side wall width and the ceiling height.
     */
    public void calculateUsableFrame() {
        // Example: a 1200x600 view with a 144x96 model gives view ratio 2.0 against 1.5, so the
        // model is fitted by height. The scalar is 600/96 = 6.25, the width is 900, left is 150,
        // and the frame is (150, 0, 1050, 600) before the offsets are added.
        if (hasVerticalAspectRatio()) {
            float scalar = mViewHeight / mModelHeight;
            float viewWidth = scalar * mModelWidth;
            float top = 0;
            float left = (mViewWidth - viewWidth) / 2;
            float bottom = mViewHeight;
            float right = left + viewWidth;
            mUsableFrame.set(left + mSideWallWidth, top + mCeilingHeight, right + mSideWallWidth, bottom + mCeilingHeight);
        } else {
            float scalar = mViewWidth / mModelWidth;
            float viewHeight = scalar * mModelHeight;
            float left = 0;
            float top = (mViewHeight - viewHeight) / 2;
            float bottom = top + viewHeight;
            float right = mViewWidth;

            mUsableFrame.set(left + mSideWallWidth, top + mCeilingHeight, right + mSideWallWidth, bottom + mCeilingHeight);
        }
    }

    /** Returns the usable area rectangle */
    public RectF getUsableRect() {
        // Returns the live internal rectangle, which later calls to calculateUsableFrame() modify
        // in place.
        return mUsableFrame;
    }

    /** Converts a rectangle given in pixels to inches */
    public RectF getRectInInches(RectF rect) {
        // Coordinates are converted as they are, including the side wall and ceiling offsets.
        return new RectF(
                pixelsToInch(rect.left),
                pixelsToInch(rect.top),
                pixelsToInch(rect.right),
                pixelsToInch(rect.bottom));
    }

    /** Returns the usable frame without the side wall and ceiling offsets */
    public RectF getUsableRectUsingRootReference() {
        RectF localRect = new RectF();
        localRect.left = mUsableFrame.left - mSideWallWidth;
        localRect.top = mUsableFrame.top - mCeilingHeight;
        localRect.right = mUsableFrame.right - mSideWallWidth;
        localRect.bottom = mUsableFrame.bottom - mCeilingHeight;
        return localRect;
    }

    /** True when the view is wider than the model, so the model is fitted by height. */
    private boolean hasVerticalAspectRatio() {
        // The cast keeps the integer view sizes from being divided as integers.
        float viewAspectRatio = mViewWidth / (float) mViewHeight;
        float modelAspectRatio = mModelWidth / mModelHeight;
        return viewAspectRatio > modelAspectRatio;
    }
}
