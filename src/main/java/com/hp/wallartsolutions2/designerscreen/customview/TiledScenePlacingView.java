/*
 * Shows a downloaded scene image as a repeating tiled background and lets the user pan and pinch
 * it. The bitmap is scaled so that one tile spans the placing's width in pixels, then shifted by
 * the placing's inch offsets. One-finger drags change those offsets in inches, and
 * shouldOffsetPlacing bounds them against the project buffer size. Two-finger gestures go to a
 * ScaleGestureDetector, which rescales the whole scene through the Project singleton. resizeView
 * refits the view to the usable rect, rotates it and re-tiles the current background, so the
 * shader follows any new scale or offset. Download success and failure are both announced through
 * NotificationManager under one key, with an error code in the bundle on failure.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerDrawerAdapter;

public class TiledScenePlacingView extends ScenePlacingView {

    private static final String TAG = TiledScenePlacingView.class.getSimpleName();
    /**
     * Finger position from the previous event, so each move applies only the distance since the
     * last one.
     */
    private float mPrevTouchX;
    private float mPrevTouchY;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or when a second pointer appears, so a drag
     * never resumes mid-pinch with stale coordinates.
     */
    private boolean mIsMoveInitiated;

    //-- Scaling -----------------------------------------------
    private final ScaleGestureDetector mScaleDetector;

    public TiledScenePlacingView(Context context) {
        super(context);
        ScaleListener listener = new TiledScenePlacingView.ScaleListener();
        mScaleDetector = new ScaleGestureDetector(context, listener);

        // Initial upper bound for pinch scaling; it is read again at every scale start.
        mMaxScaleFactor = Project.getInstance().getMaximumScaleFactor();
    }

    /**
     * Installs a repeating shader on the drawable's paint, so the bitmap tiles instead of
     * stretching to fill the view.
     */
    private void tileBitmapDrawable(BitmapDrawable bd) {
        Placing placing = getPlacing();
        Paint paint = bd.getPaint();

        // -- Initialize the bitmap shader that's set to repeat/tile mode.
        //    The shader repeats rather than scaling up to fill the size asked.
        Shader shader = new BitmapShader(bd.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // -- Apply the transformation to the shader.
        //    Scale the image according to it's original pixel size to the inches
        float scaleFactor = getTileToSceneScaleFactor(bd.getBitmap().getWidth());
        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor);
        // The translation is applied after the scale, so the inch offsets move the tiles by exact
        // view pixels and are not multiplied by the scale factor.
        matrix.postTranslate(mScaler.inchToPixels(placing.getXOffset()), mScaler.inchToPixels(placing.getYOffset()));
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    /**
     * Returns the factor that makes one tile as wide as the placing in pixels. For example, if the
     * placing converts to 960 px and the bitmap is 480 px wide, the factor is 2. It falls back to
     * 1 for a zero width or a NaN conversion, so the matrix never gets a zero, infinite or NaN
     * scale.
     */
    private float getTileToSceneScaleFactor(float tileWidth) {
        float scale = 1f;
        float placingWidthPx = mScaler.inchToPixels(getPlacing().getWidth());
        if (tileWidth > 0f && placingWidthPx > 0f && !Float.isNaN(placingWidthPx)) {
            scale = placingWidthPx / tileWidth;
        }
        return scale;
    }

    /**
     * Shared failure path for an offline start and for Volley errors: it drops the spinner and
     * reports the HTTP status, or -1 when there is no response.
     */
    private void handleImageLoadErrorResponse(VolleyError error) {
        removeView(mProgressBar);
        mProgressBar = null;

        Bundle bundle = new Bundle();
        int errorCode = -1;
        if (error != null && error.networkResponse != null) {
            errorCode = error.networkResponse.statusCode;
        }
        bundle.putInt("image_download", errorCode);
        NotificationManager.getInstance().notifyObservers("notification_recolored_image_downloaded", bundle);
    }

    // Implemented methods

    @Override
    public void initViewWithUrl(String url, DesignerDrawerAdapter.DesignerDrawerType type) {
        // A null or empty URL leaves the view untouched, with no spinner and no notification.
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (!NetworkCheckUtility.isNetworkAvailable(mContext)) {
            handleImageLoadErrorResponse(null);
        } else {
            // Draw the grey background if we have not downloaded anything.
            drawGreyBackground();
            addProgressBar(getContext());

            RequestHandler requestHandler = RequestHandler.getInstance();
            ImageLoader imageLoader = requestHandler.getImageLoader();

            // Volley decodes the bitmap to fit within these bounds, which keeps very large scene
            // images down to a manageable size.
            int maxWidth = 2048;
            int maxHeight = 2048;
            imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isHit) {
                    Bitmap bitmap = imageContainer.getBitmap();
                    // Volley can call onResponse with a null bitmap while the request is still in
                    // flight, so only a real bitmap replaces the grey background.
                    if (bitmap != null) {
                        // Download successful so remove and clear the progress bar
                        removeView(mProgressBar);
                        Bundle bundle = new Bundle();
                        NotificationManager.getInstance().notifyObservers("notification_recolored_image_downloaded", null);
                        mProgressBar = null;
                        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);

                        // The shader must be set before the drawable becomes the background, so
                        // the first draw is already tiled.
                        tileBitmapDrawable(drawable);

                        // setBackground exists only from API 16, so older devices use the
                        // deprecated setter.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            setBackground(drawable);
                        } else {
                            setBackgroundDrawable(drawable);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handleImageLoadErrorResponse(volleyError);
                }
            }, maxWidth, maxHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view ignores every gesture but still consumes it, so touches do not fall
        // through to views beneath.
        if(!mIsLocked) {
            // Pinch handling takes over while two pointers are down and until onScaleEnd clears
            // mIsScaling, which keeps the last lifted finger from being read as a drag.
            if (event.getPointerCount() == 2 || mIsScaling) {
                mIsMoveInitiated = false;
                mScaleDetector.onTouchEvent(event);
            } else {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mPrevTouchX = x;
                        mPrevTouchY = y;
                        mIsMoveInitiated = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (mIsMoveInitiated) {
                            float deltaX = x - mPrevTouchX;
                            float deltaY = y - mPrevTouchY;
                            mPrevTouchX = x;
                            mPrevTouchY = y;
                            float inchX = mScaler.pixelsToInch(deltaX);
                            float inchY = mScaler.pixelsToInch(deltaY);

                            // The step is converted to inches and checked first; if either axis
                            // would leave the allowed range, the whole step is dropped, including
                            // the in-range axis.
                            if (shouldOffsetPlacing(inchX, inchY)) {
                                Placing placing = getPlacing();
                                float left = placing.getXOffset() + inchX;
                                float top = placing.getYOffset() + inchY;

                                float right = left + placing.getWidth();
                                float bottom = top + placing.getHeight();

                                // Width and height are carried over unchanged, so a drag only
                                // moves the placing origin.
                                RectF newDimens = new RectF(left, top, right, bottom);
                                placing.setPlacingDimensions(newDimens);

                                // Only the model changes here; redrawing relies on setDirty,
                                // because the tiles follow the offsets only when they are
                                // re-tiled.
                                setDirty();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        mIsMoveInitiated = false;
                        break;
                }
            }
        }
        return true;
    }

    @Override
    public void resizeView() {

        RectF usableRect = mScaler.getUsableRectUsingRootReference();
        int width = (int) usableRect.width();
        int height = (int) usableRect.height();
        setViewDimension(width, height);
        float left = usableRect.left;
        float top = usableRect.top;
        setViewOrigin(left, top);

        float angle = getPlacing().getAngle();
        // Rotates opposite to the placing angle, wrapped into 0..359: 90 becomes 270, 0 stays 0
        // (360 % 360), and -30 becomes 30.
        angle = (360 - angle) % 360;
        rotate(angle);

        Drawable maxSizeDrawable = getBackground();
        // Before any download the background is not a BitmapDrawable, so there is nothing to
        // re-tile yet.
        if (maxSizeDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) maxSizeDrawable;
            tileBitmapDrawable(bitmapDrawable);
            setWillNotDraw(false);
            invalidate();
        }
    }

    /**
     * Allows an offset only when left lies in [-(width + buffer), -buffer], and top lies in the
     * same range with height in place of width. With width 100 and buffer 2, left must stay
     * between -102 and -2, so the tiled image always covers a buffer-wide margin past the view's
     * edge.
     */
    private boolean shouldOffsetPlacing(float deltaX, float deltaY) {
        float bufferInches = Project.getInstance().getBufferSize();
        Placing placing = getPlacing();
        float leftInches = placing.getXOffset() + deltaX;
        float topInches = placing.getYOffset() + deltaY;
        float widthInches = placing.getWidth();
        float heightInches = placing.getHeight();

        boolean valid = leftInches >= (-1f * (widthInches + bufferInches));
        valid = valid && (topInches >= (-1f * (heightInches + bufferInches)));
        valid = valid && (leftInches <= (-1f * bufferInches));
        valid = valid && (topInches <= (-1f * bufferInches));

        return valid;
    }

    /**
     * Carries the running scene scale for one pinch and forwards it to the project on each step.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float mScaleFactor = 1.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor builds up across the gesture: starting at 1.5, a 1.2 step gives 1.8,
            // which a maximum of 1.6 clamps to 1.6.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(mMinScaleFactor, Math.min(mScaleFactor, mMaxScaleFactor));
            Project project = Project.getInstance();
            project.scaleScene(mScaleFactor);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // Scale started so update our max scale factor and current scale factor
            mMaxScaleFactor = Project.getInstance().getMaximumScaleFactor();
            // The scale is seeded from the project's current value, so a new pinch continues from
            // the present zoom instead of jumping back to 1.
            mScaleFactor = Project.getInstance().getCurrentSceneScaleFactor();
            mIsScaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);

            // Clearing the flag returns single-pointer events to the drag path; setDirty then
            // records the new scale.
            mIsScaling = false;
            setDirty();
        }
    }

}
