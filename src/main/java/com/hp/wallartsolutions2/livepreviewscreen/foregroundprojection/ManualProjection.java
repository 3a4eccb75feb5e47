/*
 * Records a freehand outline drawn by the user as a list of points and a closed Path built from
 * them, and turns that outline into a gray mask bitmap the size of the background image. Touch
 * input arrives as setStartPoint, then setMoveToPoint for each move, then setEndPoint, which
 * rebuilds the path as a closed shape; isPathClosed then throws away outlines too short to keep.
 * createMask fills the transformed path into a new bitmap once, after which draw stops stroking
 * the outline, and save writes that mask to a PNG that initialize later reloads along with the
 * rebuilt path and paints.
 */
package com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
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

public class ManualProjection extends Projection implements Drawable {

    @SuppressWarnings("unused")
    private static final transient String TAG = ManualProjection.class
            .getSimpleName();
    /**
     * Rebuilt from mPathPoints by generateSmoothCurve; getPath hands out this same instance and
     * setPath replaces it outright.
     */
    private transient Path mPath= null;
    private transient int mAlpha;
    private transient Paint mPaint, mFillPaint;
    /**
     * Points in view coordinates, in the order they were added; applyMatrix replaces the list with
     * mapped copies instead of editing these objects.
     */
    private ArrayList<PointF> mPathPoints = null;
    private ProjectionType mType = ProjectionType.Manual;
    private transient boolean mShouldShowHighlight,mShowFilledPath = false;
    private transient int mManualStrokeWidth;
    /**
     * Used only for its width and height, which size the mask in createMask; only the constructor
     * sets it.
     */
    private transient Bitmap mBackgroundBitmap= null;
    /**
     * Cleared by createMask, so once a mask exists draw no longer strokes the solid outline.
     */
    private transient boolean mShouldShowRect = true;
    /**
     * Cleared once a mask has been built, making later createMask calls return at once; unlike the
     * flags around it, it is not transient.
     */
    private boolean mIsDirty = true;
    private transient Bitmap mMaskBitmap = null;
    /**
     * Written by save and read by initialize to reload the mask from storage.
     */
    private String mMaskBitmapSavePath = null;
    /**
     * Thin dashed paint that draw uses only while the highlight is on.
     */
    private transient Paint mStrokePaint;

    public ManualProjection(Context context, Bitmap backgroundImage) {
        mBackgroundBitmap = backgroundImage;
        mPath = new Path();
        mPathPoints = new ArrayList<PointF>();
        setPaintProperties(context);
    }

    @Override
    public Path getPath() {
        return mPath;
    }

    @Override
    public void setPath(Path path) {
        mPath = path;
    }
    @Override
    public ArrayList<PointF> getPathPoints() {
        return mPathPoints;
    }

    public String getMaskBitmapSavePath() {
        return mMaskBitmapSavePath;
    }

    /**
     * draws the path
     * 
     * @param canvas
     *            Canvas onto which the path has to be drawn onto
     */

    @Override
    public void draw(Canvas canvas) {
        // The highlight is drawn with the dashed stroke paint over the outline. The fill is drawn
        // last, over the stroke.
        if (mPath != null) {
            if (mShouldShowRect) {
                canvas.drawPath(mPath, mPaint);
            }
            if(mShouldShowHighlight){
                canvas.drawPath(mPath, mStrokePaint);
            }            

            if(mShowFilledPath){
                canvas.drawPath(mPath, mFillPaint);
            }
            
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

   
    @Override
    public void showFilledPath(boolean showFilledPath) {
        mShowFilledPath = showFilledPath;
        
    }

    /**
     * Starts a subpath at the point; call this before setMoveToPoint and setEndPoint so the first
     * recorded point is the start of the outline.
     */
    @Override
    public void setStartPoint(PointF point) {
        mPathPoints.add(point);
        mPath.moveTo(point.x, point.y);
    }

    @Override
    public RectF getRect() {
        return null;
    }

    /**
     * adds a point to the path
     * 
     * @param point
     *            defined in terms of view co-ordinate system
     */
    @Override
    public void setMoveToPoint(PointF point) {
        mPathPoints.add(point);
        mPath.lineTo(point.x, point.y);
    }

    @Override
    public void moveToPosition(PointF point) {

    }

    /**
     * Adds the final point, then replaces the path built so far with a closed path rebuilt from
     * every recorded point.
     */
    @Override
    public void setEndPoint(PointF point) {
        mPathPoints.add(point);
        mPath.lineTo(point.x, point.y);
        generateSmoothCurve();
    }

    /**
     * Rebuilds the closed path from the recorded points
     */
    private void generateSmoothCurve() {

            // With zero or one point there is nothing to rebuild, so the current path is only
            // closed; applyMatrix therefore leaves such a path at its old coordinates.
            if (mPathPoints.size() < 2) {
                mPath.close();
            } else {
                mPath.reset();	
                PointF prevPoint = mPathPoints.get(0);
                mPath.moveTo(prevPoint.x, prevPoint.y);
                // Steps through the list in pairs, adding points i-1 and i, so the first point is
                // added again as a zero-length segment after moveTo. With four points p0..p3 the
                // path is moveTo p0, then lines to p0, p1, p2, p3.
                for (int i = 1; i < mPathPoints.size(); i = i + 2) {
                    PointF point1 = mPathPoints.get(i - 1);
                    PointF point2 = mPathPoints.get(i);
                    mPath.lineTo(point1.x, point1.y);
                    mPath.lineTo(point2.x, point2.y);
                }
                // An odd count leaves the last point unpaired by the loop: with three points the
                // loop adds p0 and p1, and p2 is added here.
                if (mPathPoints.size() % 2 == 1) {
                    PointF lastPoint = mPathPoints.get(mPathPoints.size() - 1);
                    mPath.lineTo(lastPoint.x, lastPoint.y);
                }
                // Closing joins the last point back to the first, giving the filled region that
                // contains and createMask rely on.
                mPath.close();
            }
            
    }

    @Override
    public Projection.ProjectionType getType() {
        return mType;
    }

    private void setPaintProperties(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // The same width widens the rectangle returned by getDirtyRect.
        mManualStrokeWidth = (int) context.getResources().getDimensionPixelSize(R.dimen.manual_stroke_width);
        mPaint.setStrokeWidth(mManualStrokeWidth);
        mPaint.setStyle(Style.STROKE);
        mPaint.setColor(context.getResources().getColor(R.color.blue));

        int DASHED_LINE_GAP = (int) context.getResources().getDimensionPixelSize(R.dimen.dashed_line_gap);
        int DASHED_LINE_WIDTH = (int) context.getResources().getDimensionPixelSize(R.dimen.dashed_line_width);

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        mStrokePaint.setStrokeWidth(1);
        mStrokePaint.setStyle(Style.STROKE);
        // The dash intervals are the drawn length followed by the gap length, starting at phase 0.
        mStrokePaint.setPathEffect(new DashPathEffect(new float[] { DASHED_LINE_WIDTH, DASHED_LINE_GAP }, 0));
        mStrokePaint.setColor(context.getResources().getColor(R.color.path_fill_color));

        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setDither(true);
        mFillPaint.setStyle(Style.FILL);
        mFillPaint.setColor(context.getResources().getColor(R.color.path_fill_color));

    }

    @Override
    public void createMask(Matrix matrix)
    {
        // This class never sets mIsDirty back to true, so a mask built once is not rebuilt even if
        // the path later changes.
        if (!mIsDirty) {
            return;
        }

        // Without a background bitmap there is no size for the mask, so nothing happens and
        // mIsDirty stays true, letting a later call try again.
        if (mBackgroundBitmap != null) {
            Path maskPath = new Path(mPath);
            // A copy is transformed so mPath stays in view coordinates for draw and contains.
            maskPath.transform(matrix);

            Paint paint = new Paint();
            
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GRAY);            

            // A new ARGB_8888 bitmap starts fully transparent, so after the clipped fill only the
            // pixels inside the path are gray.
            Bitmap overlayBitmap = Bitmap.createBitmap(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight(),
                    Config.ARGB_8888);
            Canvas canvas = new Canvas(overlayBitmap);
            
            canvas.clipPath(maskPath, Region.Op.INTERSECT);
            canvas.drawPaint(paint);
            // Keeps an immutable copy as the mask and recycles the working bitmap.
            mMaskBitmap = overlayBitmap.copy(Config.ARGB_8888, false);
            overlayBitmap.recycle();
            
            mShouldShowRect = false;
            mIsDirty = false;
        }
    }
    

    @Override
    public boolean contains(PointF point) {
        // The clip region is the path bounds with each edge truncated to int, and the point is
        // truncated too; for example (10.7, 5.2) is tested as pixel (10, 5).
        RectF bounds = new RectF();
        mPath.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(mPath, new Region((int) bounds.left, (int) bounds.top,
                (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) point.x, (int) point.y);
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    @Override
    public void applyMatrix(Matrix matrixForProjection) {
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
        // Passing true counts the closing segment in the length. A path of 10 units or less, such
        // as a tap, is wiped along with its points, so a false result also empties this
        // projection.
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
        mShouldShowHighlight = shouldShowHighlight;
    }
    
    @Override
    public void drawMaskOnCanvas(Canvas canvas, Matrix viewToImageMatrix) {        
        // Draws at the canvas origin without using the matrix; mMaskBitmap must first have been
        // set by createMask or initialize.
        canvas.drawBitmap(mMaskBitmap, 0.0f, 0.0f, null);        
    }

    @Override
    public Rect getDirtyRect() {
        Rect rect = new Rect();
        RectF pathRect = new RectF();
        mPath.computeBounds(pathRect, true /* unused */);
        pathRect.roundOut(rect);
        // The returned rect is the int-truncated path bounds widened by the stroke width on each
        // side: bounds (10.6, 20.2, 50.9, 60.4) with width 4 give (6, 16, 54, 64).
        int left = (int) pathRect.left - mManualStrokeWidth;
        int top = (int) pathRect.top - mManualStrokeWidth;
        int right = (int) pathRect.right + mManualStrokeWidth;
        int bottom = (int) pathRect.bottom + mManualStrokeWidth;
        rect.set(left, top, right, bottom);
        return rect;
    }

    @Override
    public void release() {
        // The isRecycled check lets release be called more than once.
        if (mMaskBitmap != null && (!mMaskBitmap.isRecycled())) {
            mMaskBitmap.recycle();
        }
        mMaskBitmap = null;        
    }
    
    @Override
    public void setBackgroundBitmap(Bitmap backgroundImage) {
    }
    
    @Override
    public void save(Context context, String roomfolder)
    {
        // With no mask yet nothing is written and mMaskBitmapSavePath keeps its earlier value.
        if (mMaskBitmap != null) {
            String maskFileName = FileUtility.getUniqueName() + ".png";
            FileUtility.writeBitmapToFile(context, mMaskBitmap,
                    "/rooms/" + roomfolder, maskFileName);
            // Stored in the same form that initialize passes to FileUtility.readBitmapFromPath.
            mMaskBitmapSavePath = "/rooms/" + roomfolder + "/" + maskFileName;
        }
    }

    @Override
    public void initialize(Context context) {
        // Recreates the path and paints, then rebuilds the closed path from mPathPoints, which
        // must already hold the restored points.
        mPath = new Path();
        setPaintProperties(context);
        generateSmoothCurve();

        // The mask is reloaded only if save recorded a file; mIsDirty keeps its restored value, so
        // a restored projection whose mask was built does not rebuild it in createMask.
        if (mMaskBitmapSavePath != null) {
            mMaskBitmap = FileUtility.readBitmapFromPath(context,
                    getMaskBitmapSavePath());
        }
    }
    
    @Override
    public Bitmap getMaskBitmap() {
        return mMaskBitmap;
    }

}
