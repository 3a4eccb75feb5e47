package com.hp.wallartsolutions2.livepreviewscreen.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that zooms and pans its image with a pinch, through mImageMatrix (image to view
 * coordinates). The image is first fitted and centred in the view; the scale factor is relative
 * to that fit, so 1 means fitted, and it stays between the min and max zoom.
 *
 * The matrix is not handed to ImageView: ImageView draws the image untransformed, and a subclass
 * sets mImageMatrix on the canvas before calling super.onDraw (RoomView does), so the image and
 * everything drawn over it share one transform. getImageMatrix returns mImageMatrix, so callers
 * can invert it to map touches back to image coordinates.
 *
 * mTouchImageListener handles the gestures. It is not installed with setOnTouchListener, which
 * stays free for the host; subclasses or hosts pass events to it.
 */
public class TouchImageView extends ImageView {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    protected Matrix mImageMatrix;
    protected int viewWidth, viewHeight;
    protected View.OnTouchListener mTouchImageListener;

    private float mMinScale = 1.0f;
    private float mMaxScale = 3.0f;
    private float mScaleFactor = 1.0f;
    private final float[] mMatrixValues = new float[9];

    private int mMode = NONE;
    private final PointF mLastPoint = new PointF();
    private final PointF mLastFocus = new PointF();
    private float mLastSpan;

    public TouchImageView(Context context) {
        this(context, null, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImageMatrix = new Matrix();
        // ImageView keeps an identity matrix, so it adds no transform of its own when drawing.
        super.setScaleType(ScaleType.MATRIX);
        mTouchImageListener = new TouchImageListener();
        fitImageToView();
    }

    @Override
    public Matrix getImageMatrix() {
        return mImageMatrix;
    }

    /**
     * A new image is fitted to the view and the zoom goes back to 1.
     */
    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    /**
     * Zooms to the given factor around the centre of the view.
     */
    public void setScaleFactor(float scaleFactor) {
        scaleImage(scaleFactor - mScaleFactor, viewWidth / 2.0f, viewHeight / 2.0f, true);
    }

    public void setMaxZoom(float maxZoom) {
        mMaxScale = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        mMinScale = minZoom;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Adds deltaScale to the scale factor, clamped to the zoom limits, keeping the view point
     * (focusX, focusY) still. Example: factor 3 and delta -3 clamp to the minimum 1, so the
     * image returns to its fitted size. With keepInBounds the image is then moved so it covers
     * the view where it is larger than the view, and is centred where it is smaller.
     */
    public void scaleImage(float deltaScale, float focusX, float focusY, boolean keepInBounds) {
        if (mImageMatrix == null) {
            return;
        }
        float origScale = mScaleFactor;
        float newScale = origScale + deltaScale;
        if (newScale > mMaxScale) {
            newScale = mMaxScale;
        }
        if (newScale < mMinScale) {
            newScale = mMinScale;
        }
        if (origScale > 0 && newScale > 0) {
            float factor = newScale / origScale;
            mImageMatrix.postScale(factor, factor, focusX, focusY);
            mScaleFactor = newScale;
        }
        if (keepInBounds) {
            fixTranslation();
        }
        invalidate();
    }

    /**
     * Scales the image to fit inside the view, keeping its aspect ratio, and centres it. The
     * scale factor goes back to 1. Without an image or a size the matrix is the identity.
     */
    protected void fitImageToView() {
        if (mImageMatrix == null) {
            return;
        }
        mImageMatrix.reset();
        mScaleFactor = 1.0f;
        android.graphics.drawable.Drawable drawable = getDrawable();
        if (drawable != null && viewWidth > 0 && viewHeight > 0) {
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();
            if (imageWidth > 0 && imageHeight > 0) {
                // Example: a 2000 x 1000 image in a 1000 x 800 view gets scale 0.5 and sits
                // 150 px from the top.
                float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
                mImageMatrix.setScale(scale, scale);
                mImageMatrix.postTranslate((viewWidth - imageWidth * scale) / 2.0f,
                        (viewHeight - imageHeight * scale) / 2.0f);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // A zoomed image keeps its zoom and is only kept in bounds.
        if (mScaleFactor <= 1.0f) {
            fitImageToView();
        } else {
            fixTranslation();
        }
    }

    /**
     * Moves the image so no gap shows at an edge where the image is larger than the view, and
     * centres it on an axis where it is smaller.
     */
    private void fixTranslation() {
        android.graphics.drawable.Drawable drawable = getDrawable();
        if (mImageMatrix == null || drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        mImageMatrix.getValues(mMatrixValues);
        float scale = mMatrixValues[Matrix.MSCALE_X];
        float contentWidth = drawable.getIntrinsicWidth() * scale;
        float contentHeight = drawable.getIntrinsicHeight() * scale;
        float fixTransX = getFixTranslation(mMatrixValues[Matrix.MTRANS_X], viewWidth, contentWidth);
        float fixTransY = getFixTranslation(mMatrixValues[Matrix.MTRANS_Y], viewHeight, contentHeight);
        if (fixTransX != 0 || fixTransY != 0) {
            mImageMatrix.postTranslate(fixTransX, fixTransY);
        }
    }

    private float getFixTranslation(float translation, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2.0f - translation;
        }
        float minTranslation = viewSize - contentSize;
        if (translation < minTranslation) {
            return minTranslation - translation;
        }
        if (translation > 0) {
            return -translation;
        }
        return 0;
    }

    private float getSpan(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void startZoom(MotionEvent event) {
        mMode = ZOOM;
        mLastSpan = getSpan(event);
        mLastFocus.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    /**
     * Two fingers zoom around their midpoint and pan as the midpoint moves. One finger pans
     * only while zoomed in.
     */
    private class TouchImageListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastPoint.set(event.getX(), event.getY());
                    mMode = DRAG;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() >= 2) {
                        startZoom(event);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() >= 2) {
                        // The first two-finger event seen may already be a move.
                        if (mMode != ZOOM) {
                            startZoom(event);
                        } else {
                            float span = getSpan(event);
                            float focusX = (event.getX(0) + event.getX(1)) / 2.0f;
                            float focusY = (event.getY(0) + event.getY(1)) / 2.0f;
                            if (mLastSpan > 0 && span > 0) {
                                float ratio = span / mLastSpan;
                                scaleImage(mScaleFactor * ratio - mScaleFactor, focusX, focusY, false);
                            }
                            mImageMatrix.postTranslate(focusX - mLastFocus.x, focusY - mLastFocus.y);
                            fixTranslation();
                            mLastSpan = span;
                            mLastFocus.set(focusX, focusY);
                        }
                    } else if (mMode == DRAG && mScaleFactor > 1.0f) {
                        float x = event.getX();
                        float y = event.getY();
                        mImageMatrix.postTranslate(x - mLastPoint.x, y - mLastPoint.y);
                        fixTranslation();
                        mLastPoint.set(x, y);
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mMode = NONE;
                    break;
            }
            invalidate();
            return true;
        }
    }
}
