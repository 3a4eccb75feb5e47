/*
 * Holds a user-drawn outline, built and closed the same way as in ManualProjection, and turns it
 * into a black mask bitmap the size of the current background image. Points arrive through
 * setStartPoint, setMoveToPoint and setEndPoint, and setEndPoint rebuilds a closed path from all
 * of them. Unlike the manual version it cannot be deleted, draws no dashed highlight, accepts a
 * new background through setBackgroundBitmap, and builds a new mask on every createMask call. save
 * writes the mask as a PNG, and initialize later rebuilds the path and paints from the kept points
 * and reloads that file.
 */
package com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.livepreviewscreen.customview.Drawable;

import java.util.ArrayList;

/**
 * This class represents a single instance of drawing path by the user.
 * 
 */

public class RefillProjection extends Projection implements Drawable {

    private transient Path mPath= null;
    /**
     * The constructor's 0 for the stroke width is replaced at once by the dimension read in
     * setPaintProperties, so getDirtyRect sees that value.
     */
    private transient int mAlpha, mRefillStrokeWidth;
    private transient Paint mPaint, mFillPaint;
    private ArrayList<PointF> mPathPoints = null;
    private ProjectionType mType = ProjectionType.Refill;
    private transient boolean mShowFilledPath = false;
    /**
     * Cleared by createMask, so draw stops stroking the outline once a mask exists.
     */
    private transient boolean mShouldShowPath = true;
    /**
     * Only read in createMask; this class never clears it, so every createMask call builds a fresh
     * mask.
     */
    private boolean mIsDirty = true;
    private transient Bitmap mMaskBitmap;
    private String mMaskBitmapSavePath = null;
    /**
     * Supplies the mask size; setBackgroundBitmap can swap it after construction.
     */
    private transient Bitmap mBackgroundBitmap;

    public RefillProjection(Context context, Bitmap bitmap) {
        mRefillStrokeWidth = 0;
        mBackgroundBitmap = bitmap;
        mPath = new Path();
        mPathPoints = new ArrayList<PointF>();
        setPaintProperties(context);
    }

    public Path getPath() {
        return mPath;
    }

    public ArrayList<PointF> getPathPoints() {
        return mPathPoints;
    }

    public String getMaskBitmapSavePath() {
        return mMaskBitmapSavePath;
    }

    /**
     * draws the path
     * 
     * @param canvas onto which the path has to be drawn onto
     */

    public void draw(Canvas canvas) {
        if (mPath != null) {
            // The outline is drawn first and the fill over it, and the outline disappears once
            // createMask has run.
            if (mShouldShowPath) {
                canvas.drawPath(mPath, mPaint);
            }

            if (mShowFilledPath) {
                canvas.drawPath(mPath, mFillPaint);
            }
        }
    }

    /**
     * stores the alpha value
     * 
     * @param alpha
     */
    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    /**
     * Shows or hides the filled path
     * 
     * @param bool true to show the filled path
     */
    public void showFilledPath(boolean bool) {
        mShowFilledPath = bool;
    }

    /**
     * Starts a subpath at the point; the first recorded point becomes the start of the outline.
     */
    public void setStartPoint(PointF pointF) {
        mPathPoints.add(pointF);
        mPath.moveTo(pointF.x, pointF.y);
    }

    public RectF getRect() {
        return null;
    }

    /**
     * adds a point to the path
     * 
     * @param pointF
     *            defined in terms of view co-ordinate system
     */
    public void setMoveToPoint(PointF pointF) {
        mPathPoints.add(pointF);
        mPath.lineTo(pointF.x, pointF.y);
    }

    public void moveToPosition(PointF pointF) {

    }

    /**
     * Adds the final point and then rebuilds the whole path as a closed shape from every recorded
     * point.
     */
    public void setEndPoint(PointF coord) {
        mPathPoints.add(coord);
        mPath.lineTo(coord.x, coord.y);
        generateSmoothCurve();
    }

    /**
     * Rebuilds the closed path from the recorded points
     */
    private void generateSmoothCurve() {

        // With zero or one point the current path is only closed, not rebuilt, so applyMatrix
        // leaves it at its old coordinates.
        if (mPathPoints.size() < 2) {
            mPath.close();
        } else {
            mPath.reset();
            PointF prevPoint = mPathPoints.get(0);
            mPath.moveTo(prevPoint.x, prevPoint.y);
            // Adds points in pairs, i-1 then i, so the first point is repeated as a zero-length
            // segment; with four points the path runs p0, p0, p1, p2, p3.
            for (int i = 1; i < mPathPoints.size(); i = i + 2) {
                PointF point1 = mPathPoints.get(i - 1);
                PointF point2 = mPathPoints.get(i);
                mPath.lineTo(point1.x, point1.y);
                mPath.lineTo(point2.x, point2.y);
            }
            // An odd count leaves the last point outside the loop; with five points p4 is added
            // here.
            if (mPathPoints.size() % 2 == 1) {
                PointF lastPoint = mPathPoints.get(mPathPoints.size() - 1);
                mPath.lineTo(lastPoint.x, lastPoint.y);
            }
            // Closing joins the last point back to the first, giving the region used by contains
            // and createMask.
            mPath.close();
        }
    }

    public ProjectionType getType() {
        return mType;
    }

    private void setPaintProperties(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // Uses the same stroke width dimension and colors as the manual outline, so getDirtyRect
        // pads by the same amount.
        mRefillStrokeWidth = (int) context.getResources().getDimensionPixelSize(R.dimen.manual_stroke_width);
        mPaint.setStrokeWidth(mRefillStrokeWidth);
        mPaint.setStyle(Style.STROKE);
        mPaint.setColor(context.getResources().getColor(R.color.blue));

        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setDither(true);
        mFillPaint.setStyle(Style.FILL);
        mFillPaint.setColor(context.getResources().getColor(R.color.path_fill_color));

    }

    @Override
    public void createMask(Matrix matrix)
    {
        // mIsDirty is never cleared in this class, so this early return does not fire and the mask
        // is rebuilt each time.
        if (!mIsDirty) {
            return;
        }

        // Without a background bitmap there is no mask size, so nothing is built and the outline
        // stays visible.
        if (mBackgroundBitmap != null) {
            Path maskPath = new Path(mPath);
            // A copy is transformed so mPath stays in view coordinates for draw and contains.
            maskPath.transform(matrix);

            Paint paint = new Paint();
            
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            
            paint.setColor(Color.BLACK);            

            // The new bitmap starts fully transparent, so after the clipped fill only pixels
            // inside the path are black.
            Bitmap overlayBitmap = Bitmap.createBitmap(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight(),
                    Config.ARGB_8888);
            Canvas canvas = new Canvas(overlayBitmap);
            
            canvas.clipPath(maskPath, Region.Op.INTERSECT);
            canvas.drawPaint(paint);
            // The new immutable copy replaces the mask reference, and the working bitmap is
            // recycled.
            mMaskBitmap = overlayBitmap.copy(Config.ARGB_8888, false);
            overlayBitmap.recycle();
            mShouldShowPath = false;
        }
    }

    @Override
    public boolean contains(PointF point) {
        // Both the bounds edges and the point are truncated to int, so (10.7, 5.2) is tested as
        // pixel (10, 5).
        RectF bounds = new RectF();
        mPath.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(mPath, new Region((int) bounds.left, (int) bounds.top,
                (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) point.x, (int) point.y);
    }

    @Override
    public boolean isDeletable() {
        // Refill outlines report themselves as not deletable, unlike manual ones.
        return false;
    }

    @Override
    public void applyMatrix(Matrix matrixForProjection) {
        // Maps each point into a new PointF and swaps in the new list before rebuilding the path.
        ArrayList<PointF> pathPoints = new ArrayList<PointF>();
        for(PointF point: mPathPoints){
            float[] matrixPoints = new float[]{point.x, point.y};
            matrixForProjection.mapPoints(matrixPoints);
            pathPoints.add(new PointF(matrixPoints[0], matrixPoints[1]));
        }
        mPathPoints = pathPoints;
        generateSmoothCurve();
    }

    @Override
    public boolean isEmpty() {
        return mPath.isEmpty();
    }

    @Override
    public boolean isPathClosed() {
        // A path of 10 units or less, closing segment included, is wiped along with its points, so
        // a false result leaves this projection empty.
        PathMeasure pathMeasure = new PathMeasure(mPath, true);
        if (pathMeasure.getLength() > 10f) {
            return true;
        }
        mPathPoints.clear();
        mPath.reset();
        return false;
    }

    @Override
    public void setShouldShowHighlight(boolean shouldShowHighlight) {
    }
    
    @Override
    public void drawMaskOnCanvas(Canvas canvas, Matrix mViewToImageMatrix) {        
        // Draws at the canvas origin and ignores the matrix; mMaskBitmap must first be set by
        // createMask or initialize.
        canvas.drawBitmap(mMaskBitmap, 0.0f, 0.0f, null);        
    }

    @Override
    public Rect getDirtyRect() {
        Rect rect = new Rect();
        RectF pathRect = new RectF();
        mPath.computeBounds(pathRect, true /* unused */);
        pathRect.roundOut(rect);
        // The result is the truncated bounds widened by the stroke width: bounds (10.6, 20.2,
        // 50.9, 60.4) with width 4 give (6, 16, 54, 64).
        int left = (int) pathRect.left - mRefillStrokeWidth;
        int top = (int) pathRect.top - mRefillStrokeWidth;
        int right = (int) pathRect.right + mRefillStrokeWidth;
        int bottom = (int) pathRect.bottom + mRefillStrokeWidth;
        rect.set(left, top, right, bottom);
        return rect;
    }
    
    @Override
    public void release() {
        // The isRecycled check lets release run more than once.
        if (mMaskBitmap != null && (!mMaskBitmap.isRecycled())) {
            mMaskBitmap.recycle();
        }
        mMaskBitmap = null;        
    }
    
    @Override
    public void setBackgroundBitmap(Bitmap backgroundImage) {
        // Only the next createMask call uses the new size; the current mask is left as it is.
        mBackgroundBitmap = backgroundImage;
    }
    
    @Override
    public void save(Context context, String roomfolder)
    {
        // With no mask nothing is written, and an earlier save path stays in place.
        if (mMaskBitmap != null) {
            String maskFileName = FileUtility.getUniqueName() + ".png";
            FileUtility.writeBitmapToFile(context, mMaskBitmap,
                    "/rooms/" + roomfolder, maskFileName);
            mMaskBitmapSavePath = "/rooms/" + roomfolder + "/" + maskFileName;
        }
    }

    @Override
    public void initialize(Context context) {
        // Rebuilds the path and paints, then closes the path from the restored mPathPoints.
        mPath = new Path();
        setPaintProperties(context);
        generateSmoothCurve();

        // The mask is reloaded only when save has recorded a file for it.
        if (mMaskBitmapSavePath != null) {
            mMaskBitmap = FileUtility.readBitmapFromPath(context,
                    getMaskBitmapSavePath());
        }
    }
    
    @Override
    public Bitmap getMaskBitmap() {
        return mMaskBitmap;
    }

    @Override
    public void setPath(Path path) {
        mPath = path;
    }    
}
