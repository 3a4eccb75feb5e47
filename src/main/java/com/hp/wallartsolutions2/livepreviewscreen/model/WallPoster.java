/*
 * Represents a poster placed on a wall in the live preview. It holds the poster's original and
 * transformed bitmaps, the files they are saved to, and a view rectangle that single-pointer drags
 * move and a scale factor resizes, both kept inside the wall rectangle. setWallPosterPoints then
 * setViewRect build the rectangle and fix the minimum size, and calculateAspectRatio must run
 * before resizePosterRect reads the ratio. Moves and resizes set a dirty flag that callers read
 * and clear. draw paints either the original image into the view rectangle or the wall poster
 * image into a separate rectangle.
 */
package com.hp.wallartsolutions2.livepreviewscreen.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.livepreviewscreen.customview.Drawable;
import com.hp.wallartsolutions2.livepreviewscreen.manager.PaintFactory;
import com.hp.wallartsolutions2.livepreviewscreen.manager.WallUtil;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Point;

public class WallPoster implements Drawable {

    private String mTransformedImagePath = null;
    private String mOriginalImagePath = null;


    private ArrayList<PointF> mWallPoints;
    private ArrayList<PointF> mWallPosterPoints;

    /**
     * OpenCV points that are only stored and returned here. No method of this class reads them.
     */
    private transient List<Point> mTransformationPoints;

    private transient Bitmap mOriginalImage = null;
    /**
     * Opacity from 0 to 255. draw copies it into the bitmap paint on every call.
     */
    private transient int mAlpha = 255;
    private transient  Bitmap mTransformedWallPoster;

    private PointF mWallPosterOrigin;
    private CGSize mWallPosterOriginalSize;
    private CGSize mWallPosterSize;
    private RectF mBoundingRect;

    private transient boolean mMoveDetected;
    private transient float mPrevTouchX;
    private transient float mPrevTouchY;
    private transient float mTouchSlop;

    private transient float mPrevRawTouchX;
    private transient float mPrevRawTouchY;

    private transient boolean mIsMoveInitiated;
    private transient Paint mBitmapDrawPaint;
    private boolean mIsOriginalImageSelected = false;

    private transient boolean mIsMoving = false;
    /**
     * Starts as an empty rectangle at the origin and is replaced by setViewRect. Drags and resizes
     * then change it in place.
     */
    private RectF mViewRect = new RectF(0, 0, 0, 0);
    /**
     * Destination rectangle for mWallPosterImage. Moving or resizing changes only mViewRect, never
     * this rectangle.
     */
    private RectF mWallPosterRect;
    private transient boolean mIsDirty;

    private transient Paint mPaint;
    /**
     * Taken from the view rectangle when setViewRect runs. resizePosterRect accepts only sizes
     * strictly larger on both axes, so the poster cannot shrink to or below its starting size.
     */
    private int mMinWidth, mMinHeight;
    /**
     * Multiplier for one resize step: above 1 grows the poster, below 1 shrinks it.
     */
    private transient float mScaleFactor;
    /**
     * Always the long side divided by the short side, so it is at least 1 once it has been
     * calculated.
     */
    private transient float mAspectRatio;
    private transient Bitmap mWallPosterImage;

    /**
     * Bitmap filtering is turned off on the draw paint. The selection paint comes from the shared
     * factory, and anti-aliasing is enabled on it here.
     */
    public WallPoster() {

        mBitmapDrawPaint = new Paint();
        mBitmapDrawPaint.setAntiAlias(true);
        mBitmapDrawPaint.setFilterBitmap(false);

        mPaint = PaintFactory.getPaint(PaintFactory.PaintType.WallMarkLineBlue);
        mPaint.setAntiAlias(true);
    }

    public void drawSelectionBackground(Canvas canvas) {
        canvas.drawRect(mViewRect, mPaint);
    }

    public void setTransformedWallPoster(Bitmap image) {
        mTransformedWallPoster = image;
    }

    public Bitmap getTransformedWallPoster() {
        return mTransformedWallPoster;
    }

    public void setOriginalImage(Bitmap image) {
        mOriginalImage = image;
    }

    public Bitmap getOriginalImage() {
        return mOriginalImage;
    }

    public String getTransformedImagePath() {
        return mTransformedImagePath;
    }

    public void setTransformedImagePath(String path) {
        mTransformedImagePath = path;
    }

    public void setOriginalImagePath(String path) {
        mOriginalImagePath = path;
    }

    public String getOriginalImagePath() {
        return mOriginalImagePath;
    }

    public int getAlpha() {
        return mAlpha;
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    public Paint getBitmapDrawPaint() {
        return mBitmapDrawPaint;
    }

    public void setTouchSlop(float touchSlop) {
        mTouchSlop = touchSlop;
    }

    /**
     * Writes the transformed bitmap and then the original bitmap as PNG files with unique names
     * into roomfolder. Each path is recorded as roomfolder plus "/" plus the file name, so callers
     * must reload from that folder-relative form.
     */
    public void save(Context context, String roomfolder) {

        String name = FileUtility.getUniqueName() + ".png";
        FileUtility.writeBitmapToFile(context, mTransformedWallPoster, roomfolder, name);
        this.setTransformedImagePath(roomfolder + "/" + name);

        String fileName1 = FileUtility.getUniqueName() + ".png";
        FileUtility.writeBitmapToFile(context, mOriginalImage, roomfolder, fileName1);
        this.setOriginalImagePath(roomfolder + "/" + fileName1);
    }

    /**
     * Recycles the transformed bitmap only if it is not already recycled, and clears its path and
     * the bitmap paint. The original bitmap and its path are kept. Afterwards draw skips setting
     * the alpha and passes a null paint to drawBitmap.
     */
    public void clearData() {
        if (null != mTransformedWallPoster) {
            if (!mTransformedWallPoster.isRecycled()) {
                mTransformedWallPoster.recycle();
                mTransformedWallPoster = null;
            }
        }
        mTransformedImagePath = null;
        mBitmapDrawPaint = null;
    }

    public void setWallPosterOrigin(PointF wallPosterOrigin) {
        mWallPosterOrigin = wallPosterOrigin;
    }

    public PointF getWallPosterOrigin() {
        return mWallPosterOrigin;
    }

    /**
     * Returns a new point, so changing it does not move the poster.
     */
    public PointF getViewRectOrigin() {
        PointF pointF = null;
        if (null != mViewRect) {
            pointF = new PointF(mViewRect.left, mViewRect.top);
        }
        return pointF;
    }

    public void setWallPosterOriginalSize(CGSize wallPosterOriginalSize) {
        mWallPosterOriginalSize = wallPosterOriginalSize;
    }

    public CGSize getWallPosterOriginalSize() {
        return mWallPosterOriginalSize;
    }

    public void setWallPosterSize(CGSize wallPosterSize) {
        mWallPosterSize = wallPosterSize;
    }

    public CGSize getWallPosterSize() {
        return mWallPosterSize;
    }

    public void setBoundingRect(RectF boundingRect) {
        mBoundingRect = boundingRect;
    }

    public RectF getBoundingRect() {
        return mBoundingRect;
    }

    public RectF getViewRect() {
        return mViewRect;
    }

    public void setWallPoints(ArrayList<PointF> wallPoints) {
        this.mWallPoints = wallPoints;
    }

    /**
     * mWallPosterPoints must already be set. The bounding box of those points becomes both the
     * view rectangle and the minimum size.
     */
    public void setViewRect() {
        mViewRect = WallUtil.getWallRectFromPoints(mWallPosterPoints);
        mMinWidth = (int) mViewRect.width();
        mMinHeight = (int) mViewRect.height();
    }

    public void setViewWidth(int viewWidth) {
    }

    public void setViewHeight(int viewHeight) {
    }

    public void setScaleFactor(float scaleFactor) {
        mScaleFactor = scaleFactor;
    }

    public void setWallPosterPoints(ArrayList<PointF> wallPosterPoints) {
        mWallPosterPoints = wallPosterPoints;
    }

    public boolean isOriginalImageSelected() {
        return mIsOriginalImageSelected;
    }

    public void setOriginalImageSelected(boolean originalImageSelected) {
        mIsOriginalImageSelected = originalImageSelected;
    }

    public boolean isMoving() {
        return mIsMoving;
    }

    public void setMoving(boolean moving) {
        mIsMoving = moving;
    }

    /**
     * Shifts all four edges by the same delta, so the size is unchanged, and replaces the origin
     * with a new point at the new top-left. The corner point list is not updated here.
     */
    public void moveToPosition(float dx, float dy) {
        mViewRect.left = mViewRect.left + dx;
        mViewRect.top = mViewRect.top + dy;
        mViewRect.right = mViewRect.right + dx;
        mViewRect.bottom = mViewRect.bottom + dy;

        setWallPosterOrigin(new PointF(mViewRect.left, mViewRect.top));

    }

    /**
     * Checks the resized rectangle, whose top-left is the current top-left minus dx and dy,
     * against the wall's bounding box. Touching or passing any wall edge counts as a crossing.
     */
    private boolean isPosterCrossesWallBoundary(float dx, float dy, int width, int height) {
        boolean isCrossesBoundary = false;

        RectF wallRect = WallUtil.getWallRectFromPoints(mWallPoints);
        // Only a growing poster can cross the wall boundary
        if (mScaleFactor > 1) {
            if ((mViewRect.left - dx) <= wallRect.left) {
                isCrossesBoundary = true;
            }
            if ((mViewRect.top - dy) <= wallRect.top) {
                isCrossesBoundary = true;
            }
            if ((mViewRect.left - dx + width) >= wallRect.right) {
                isCrossesBoundary = true;
            }
            if ((mViewRect.top - dy + height) >= wallRect.bottom) {
                isCrossesBoundary = true;
            }
        } else {
            isCrossesBoundary = false;
        }
        return isCrossesBoundary;
    }

    /**
     * The short side is scaled and the long side is derived from the aspect ratio. Example:
     * 200x100 at scale 1.1 with ratio 2 gives height 110 and width 220. dx=(220-200)/2=10 and dy=5
     * in integer division, so the rectangle grows evenly around its centre, and odd differences
     * round down.
     */
    public void resizePosterRect() {

        int currentWidth = (int) mViewRect.width();
        int currentHeight = (int) mViewRect.height();

        int width, height;
        if (currentWidth > currentHeight) {
            height = Math.round(currentHeight * mScaleFactor);
            width = Math.round(currentHeight * mScaleFactor * mAspectRatio);
        } else {
            width = Math.round(currentWidth * mScaleFactor);
            height = Math.round(currentWidth * mScaleFactor * mAspectRatio);
        }

        if (width > mMinWidth && height > mMinHeight) {

            float dx = (width - currentWidth) / 2;
            float dy = (height - currentHeight) / 2;

            if (!isPosterCrossesWallBoundary(dx, dy, width, height)) {
                updateWallPosterRect(dx, dy, width, height);
            }
            // The dirty flag is set even when the boundary check blocked the update.
            mIsDirty = true;
        }
    }

    private void updatePoint(PointF point, float x, float y) {
        point.x = x;
        point.y = y;
    }

    /**
     * Needs at least four points ordered left-top, right-top, right-bottom, left-bottom. They are
     * changed in place, so anyone holding the list sees the new corners.
     */
    private void updateWallPosterPoints() {
        PointF leftTop = mWallPosterPoints.get(0);
        updatePoint(leftTop, mViewRect.left, mViewRect.top);

        PointF rightTop = mWallPosterPoints.get(1);
        updatePoint(rightTop, mViewRect.right, mViewRect.top);

        PointF rightBottom = mWallPosterPoints.get(2);
        updatePoint(rightBottom, mViewRect.right, mViewRect.bottom);

        PointF leftBottom = mWallPosterPoints.get(3);
        updatePoint(leftBottom, mViewRect.left, mViewRect.bottom);
    }

    @Override
    public void draw(Canvas canvas) {

        if (null != mBitmapDrawPaint) {
            mBitmapDrawPaint.setAlpha(mAlpha);
        }

        if (mIsOriginalImageSelected) {
            canvas.drawBitmap(mOriginalImage, null, mViewRect, mBitmapDrawPaint);
        } else if (mWallPosterImage != null) {
            canvas.drawBitmap(mWallPosterImage, null, mWallPosterRect, mBitmapDrawPaint);
        }
    }

    public List<Point> getTransformationPoints() {
        return mTransformationPoints;
    }

    public void setTransformationPoints(List<Point> transformationPoints) {
        mTransformationPoints = transformationPoints;
    }

    /**
     * Example: a 300x150 rectangle gives 2, and 150x300 also gives 2. If the shorter side is 0,
     * the previous ratio is kept, which is 0 before any successful call.
     */
    public void calculateAspectRatio() {
        float width = mViewRect.width();
        float height = mViewRect.height();

        if (width > height) {
            if (height > 0) {
                mAspectRatio = width / height;
            }
        } else {
            if (width > 0) {
                mAspectRatio = height / width;
            }
        }
    }

    /**
     * dx and dy are the proposed drag offsets, and WallUtil decides whether the shifted rectangle
     * leaves the wall's bounding box.
     */
    private boolean isWallPosterOutOfBounds(float dx, float dy) {
        boolean isOutOfBounds = false;

        RectF wallRect = WallUtil.getWallRectFromPoints(mWallPoints);
        isOutOfBounds = WallUtil.isSrcRectCrossesDestRect(mViewRect, wallRect, dx, dy);
        return isOutOfBounds;
    }

    /**
     * Left and top move out by dx and dy. right and bottom are then measured from the new left and
     * top, so this order of assignments matters. Finally the corner points are synced to the
     * rectangle.
     */
    public void updateWallPosterRect(float dx, float dy, float width, float height) {
        mViewRect.left = mViewRect.left - dx;
        mViewRect.top = mViewRect.top - dy;
        mViewRect.right = mViewRect.left + width;
        mViewRect.bottom = mViewRect.top + height;
        updateWallPosterPoints();
    }

    /**
     * Events with exactly two pointers are ignored. The slop test uses the event's own
     * coordinates, while actual moves use deltas of transformedPoint.
     */
    public void onTouchEvent(MotionEvent ev, PointF transformedPoint) {
        if (ev.getPointerCount() != 2) {
            float x = ev.getX();
            float y = ev.getY();

            float rawX = transformedPoint.x;
            float rawY = transformedPoint.y;

            // Example with touch slop 8 and a down event at x=100: a move to 105 does nothing, and
            // a move to 110 (dx 10) only starts the drag. The slop is measured from the down point
            // because mPrevTouchX changes only on ACTION_DOWN.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMoveDetected = false;
                    mPrevTouchX = x;
                    mPrevTouchY = y;

                    mPrevRawTouchX = rawX;
                    mPrevRawTouchY = rawY;

                    mIsMoveInitiated = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsMoveInitiated) {
                        final float dxRaw = rawX - mPrevRawTouchX;
                        final float dyRaw = rawY - mPrevRawTouchY;

                        float dx = x - mPrevTouchX;
                        float dy = y - mPrevTouchY;

                        // The previous transformed point advances on every move, even before the
                        // slop is passed. The first real move therefore covers only the delta
                        // since the last event.
                        mPrevRawTouchX = rawX;
                        mPrevRawTouchY = rawY;

                        if (mMoveDetected) {
                            // A move that would leave the wall is dropped entirely rather than
                            // clamped to the wall edge.
                            if (!isWallPosterOutOfBounds(dxRaw, dyRaw)) {
                                moveToPosition(dxRaw, dyRaw);
                                mIsDirty = true;
                            }
                        } else if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                            // Start moving only once the finger has passed the touch slop
                            mMoveDetected = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The drag state is reset here and on ACTION_DOWN; mIsMoveInitiated stays true
                    // until the object is recreated.
                    mMoveDetected = false;
                    break;
            }
        }
    }

    public void setWallPosterRect(RectF viewRect) {
        mWallPosterRect = viewRect;
    }

    public Bitmap getWallPosterImage() {
        return mWallPosterImage;
    }

    public void setWallPosterImage(Bitmap wallPosterImage) {
        mWallPosterImage = wallPosterImage;
    }

    /**
     * Set by accepted drags and by resize attempts. It stays set until a caller clears it with
     * setIsDirty.
     */
    public boolean isDirty() {
        return mIsDirty;
    }

    public void setIsDirty(boolean isDirty) {
        mIsDirty = isDirty;
    }
}
