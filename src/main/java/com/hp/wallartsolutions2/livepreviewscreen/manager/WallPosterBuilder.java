/*
 * Places a design image onto a wall in a room photo on a background thread and hands the result
 * back through a callback. A caller constructs the task and calls initParams with the wall's
 * corner points, the design bitmap, the room bitmap and the design details. It then sets the
 * listener, optionally supplies an existing poster, and executes the task. Without a supplied
 * poster, doInBackground centres a new poster on the wall's bounding box and fits its four corners
 * to the wall's edges, bending them toward the point where the wall's top and bottom lines meet.
 * Those corners, taken relative to the poster's bounding box, drive an OpenCV perspective warp of
 * the design, which is masked and stored on the poster before onPostExecute passes it to the
 * listener.
 */
package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.hp.wallartsolutions2.common.utility.ImageUtility;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.model.CGSize;
import com.hp.wallartsolutions2.livepreviewscreen.model.WallPoster;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

/**
 * The WallPoster result is produced on a worker thread and delivered on the main thread; as with
 * any AsyncTask, an instance can be executed only once.
 */
public class WallPosterBuilder extends AsyncTask<Void, Void, WallPoster> {

    private static final String TAG = WallPosterBuilder.class.getSimpleName();
    private Paint mMaskImagePaint;
    private Paint mBitmapDrawPiant;
    /**
     * Filled by initParams through addAll, which appends to this list rather than replacing it;
     * the centring, fitting and adjusting code all read it as the wall outline.
     */
    private ArrayList<PointF> mWallPoints = new ArrayList<>();
    private Bitmap mImageToApply;
    private Bitmap mRoomImage;
    private ProjectDetails mSelectedDesign = null;
    /**
     * Cached from the room image in initParams; these set the size of the perspective warp output.
     */
    private int mRoomWidth;
    private int mRoomHeight;
    private OnWallPoster mOnWallPosterlistener;
    /**
     * Poster size set in getWallPosterAtCenterOfWall and read by setWallPosterPoints, so it must
     * be assigned before that call.
     */
    private CGSize mSize;
    private Context mContext;

    /**
     * When set, doInBackground reuses this poster's stored transformation points and bounding rect
     * instead of building a new poster.
     */
    private WallPoster mWallPoster;

    public WallPosterBuilder(Context context){
        this.mContext = context;
    }

    public void setWallPoster(WallPoster wallPoster){
        this.mWallPoster = wallPoster;
    }

    /**
     * Must run before execute: the room size is read here, and the paints and wall points are
     * needed by every later step. A null roomImage throws at getWidth.
     */
    public void initParams(ArrayList<PointF> wallPoints, Bitmap image, Bitmap roomImage, ProjectDetails design){
        mWallPoints.addAll(wallPoints);
        mImageToApply = image;
        mRoomImage = roomImage;
        mRoomWidth = mRoomImage.getWidth();
        mRoomHeight = mRoomImage.getHeight();
        mSelectedDesign = design;
        mMaskImagePaint = PaintFactory.getPaint(PaintFactory.PaintType.MaskImagePaint);
        mBitmapDrawPiant = PaintFactory.getPaint(PaintFactory.PaintType.BitmapDrawPaint);
    }

    /**
     * onPostExecute calls this listener directly, so it has to be set before the task completes.
     */
    public void setListener(OnWallPoster listener){
        mOnWallPosterlistener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected WallPoster doInBackground(Void... params) {
        WallPoster wallPoster = null;
        // A fresh poster gets its transformation points computed here; a supplied poster is used
        // with whatever points and bounding rect it already holds.
        if(mWallPoster == null) {
            wallPoster = getWallPosterAtCenterOfWall();
            // Null when no design was given; null is then returned and passed to the listener.
            if(wallPoster != null) {
                List<Point> transformationPoints = getTransformationPointsOfWallPoster(wallPoster);
                wallPoster.setTransformationPoints(transformationPoints);
            }
        } else {
            wallPoster = mWallPoster;
        }

        if(wallPoster != null) {
            RectF wallPosterRect = wallPoster.getBoundingRect();
            // Truncated to whole pixels. A box under one pixel on either side gives 0, which skips
            // the warp and leaves the poster without a transformed bitmap.
            final int wallPosterWidth = (int) wallPosterRect.width();
            final int wallPosterHeight = (int) wallPosterRect.height();

            // Source corners come from the design bitmap, and destination corners are relative to
            // the poster's bounding box, so the warp maps the whole design into that box.
            final List<Point> srcPoints = WallUtil.getCornerPointsOfOverlayImage(mImageToApply);
            final List<Point> destPoints = wallPoster.getTransformationPoints();

            if(wallPosterWidth > 0 && wallPosterHeight > 0) {
                // The mask is drawn from the destination quadrilateral at bounding-box size;
                // getTransformedWallPoster recycles it after use.
                Bitmap maskImage = WallUtil.createPreviewWallMask(wallPosterWidth, wallPosterHeight,
                        WallUtil.getPointFList(destPoints), mMaskImagePaint);
                Bitmap transformedWallPoster = getTransformedWallPoster(srcPoints, destPoints,
                        mImageToApply, maskImage, wallPosterWidth, wallPosterHeight);
                wallPoster.setTransformedWallPoster(transformedWallPoster);
            }
        }
        return wallPoster;
    }

    /**
     * Returns null without a design; otherwise builds an axis-aligned poster centred in the wall's
     * bounding box.
     */
    private WallPoster getWallPosterAtCenterOfWall() {
        WallPoster wallPoster = null;
        if (mSelectedDesign != null) {

            float designWidth = mSelectedDesign.getWidth();
            float designHeight = mSelectedDesign.getHeight();
            RectF wallRect = WallUtil.getBoundingRect(WallUtil.getOpenCvWallPoints(mWallPoints));
            // The design's width and height are multiplied by the wall box's size and truncated to
            // int; for example, an 800x400 wall with a 0.5x0.5 design gives 400x200.
            designWidth = (int) (wallRect.width() * designWidth);
            designHeight = (int) (wallRect.height() * designHeight);
            mSize = new CGSize(designWidth, designHeight);
            // The longer side becomes half the wall's matching side and the other side keeps the
            // aspect ratio. With 400x200, width becomes 800/2=400 and height 400*200/400=200. If
            // the divisor side was truncated to 0, float division gives infinity or NaN rather
            // than an exception.
            if(mSize.width > mSize.height) {
                mSize.width = (float) (wallRect.width() / 2.0f);
                mSize.height = mSize.width * designHeight / designWidth;
            } else {
                mSize.height = (float) (wallRect.height() / 2.0f);
                mSize.width = mSize.height * designWidth / designHeight;
            }
            // Centres the poster in the wall box: with a box at (0, 0) sized 800x400 and a 400x200
            // poster, the origin is (400-200, 200-100) = (200, 100).
            PointF origin = new PointF(wallRect.left + (wallRect.width() / 2.0f - mSize.width / 2.0f),
                    wallRect.top + (wallRect.height() / 2.0f - mSize.height / 2.0f));
            wallPoster = new WallPoster();
            // Depends on mSize having been assigned above.
            setWallPosterPoints(wallPoster, origin);
            RectF boundingRect = new RectF(origin.x, origin.y, origin.x + mSize.width, origin.y
                    + mSize.height);
            wallPoster.setBoundingRect(boundingRect);
            wallPoster.setWallPosterOrigin(origin);
            // Stores the design's own unscaled dimensions, not the on-wall size.
            wallPoster.setWallPosterOriginalSize(new CGSize(mSelectedDesign.getWidth().floatValue(), mSelectedDesign.getHeight().floatValue()));
            wallPoster.setOriginalImage(mImageToApply);
            wallPoster.setWallPosterSize(mSize);
            wallPoster.setWallPoints(mWallPoints);
        }
        return wallPoster;
    }

    /**
     * Runs on the main thread after doInBackground; the paints are dropped because this instance
     * cannot execute again.
     */
    @Override
    protected void onPostExecute(WallPoster wallPoster) {
        //clear resources
        mMaskImagePaint = null;
        mBitmapDrawPiant = null;
        mOnWallPosterlistener.onWallPosterReady(wallPoster);
    }

    /**
     * Warps the design into a room-sized image, then combines it with the mask at poster size.
     */
    private Bitmap getTransformedWallPoster(List<Point> srcPoints,
                                            List<Point> destPoints,
                                            Bitmap originalImage,
                                            Bitmap maskImage,
                                            final int width,
                                            final int height) {

        Bitmap transformedImage = null;
        // bitmapToMat reallocates this Mat to the bitmap's size as four-channel RGBA, so the size
        // and type given here are replaced.
        Mat inputImageMat = new Mat(mRoomWidth, mRoomHeight, CvType.CV_8UC1);
        Utils.bitmapToMat(originalImage, inputImageMat);
        Mat outputImageMat = new Mat(mRoomWidth, mRoomHeight, CvType.CV_8UC1);
        Mat startMat = Converters.vector_Point2f_to_Mat(srcPoints);
        Mat endMat = Converters.vector_Point2f_to_Mat(destPoints);
        // Builds the 3x3 homography taking the four design corners to the four poster corners;
        // both lists need exactly four points in matching order.
        Mat perspectiveTransform = Imgproc.getPerspectiveTransform(startMat, endMat);
        // The output is room-sized. Cubic interpolation smooths the resampling, and
        // BORDER_REPLICATE extends edge pixels outward, so the scalar border value is not used.
        Imgproc.warpPerspective(inputImageMat, outputImageMat,
                perspectiveTransform, new Size(mRoomWidth, mRoomHeight), Imgproc.INTER_CUBIC, org.opencv.core.Core.BORDER_REPLICATE,
                new Scalar(0d));

        Bitmap cvBitmap = Bitmap.createBitmap(mRoomWidth, mRoomHeight, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(outputImageMat, cvBitmap);

        // The warped design sits in the top-left width x height region, because the destination
        // points are relative to the bounding box; that region and the mask go to
        // WallUtil.getXferedBitmap.
        transformedImage = WallUtil.getXferedBitmap(cvBitmap, maskImage, width, height, null, mBitmapDrawPiant);

        // Mats hold native memory, so they are released explicitly here rather than left for
        // garbage collection.
        inputImageMat.release();
        outputImageMat.release();
        startMat.release();
        endMat.release();
        perspectiveTransform.release();

        // The mask belongs to this method once passed in and is recycled here, so the caller must
        // not reuse it; only the returned bitmap survives.
        ImageUtility.recycleBitmap(maskImage);
        ImageUtility.recycleBitmap(cvBitmap);

        return transformedImage;
    }

    /**
     * Lists the axis-aligned corners in the order top-left, top-right, bottom-right, bottom-left,
     * the same order the transformation points use.
     */
    private void setWallPosterPoints(WallPoster wallPoster,
                                     PointF origin) {
        ArrayList<PointF> wallPoints = new ArrayList<>();
        wallPoints.add(new PointF(origin.x, origin.y));
        wallPoints.add(new PointF(origin.x + mSize.width, origin.y));
        wallPoints.add(new PointF(origin.x + mSize.width, origin.y + mSize.height));
        wallPoints.add(new PointF(origin.x, origin.y + mSize.height));
        wallPoster.setWallPosterPoints(wallPoints);
    }


    /*
    * To adjust the wall poster keeping on the wall, it is necessary to perform transformations,
    * transformation points should be on the wall.
    * Point of intersection is the point where the lines through the points
    * (0,1) and (3,2) meet when taken lines equations for each of them.
    */
    private Point getIntersectionPointsForWall(List<Point> transformationPointsForWall) {
        // Index 3 is paired with 2 so both lines run from their left point. The new Points copy
        // the coordinates, so the result uses the wall points as they were before any later
        // scaling.
        final Point top1 = new Point(transformationPointsForWall.get(0).x,
                transformationPointsForWall.get(0).y);
        final Point top2 = new Point(transformationPointsForWall.get(1).x,
                transformationPointsForWall.get(1).y);
        final Point bottom1 = new Point(transformationPointsForWall.get(3).x,
                transformationPointsForWall.get(3).y);
        final Point bottom2 = new Point(transformationPointsForWall.get(2).x,
                transformationPointsForWall.get(2).y);
        return WallUtil.pointOfIntersectionOfLines(top1, top2, bottom1, bottom2);
    }

    /**
     * Truncates origin and size to whole pixels in OpenCV's x, y, width, height form.
     */
    private Rect getCVWallPosterRect(WallPoster wallposter) {
        PointF wallposterOrigin = wallposter.getWallPosterOrigin();
        CGSize size = wallposter.getWallPosterSize();
        Point cvRectPoint = WallUtil.convertPointToOpenCvPoint(wallposterOrigin);
        Rect wallPosterRect = new Rect((int) cvRectPoint.x, (int) cvRectPoint.y,
                (int) size.width, (int) size.height);
        return wallPosterRect;
    }

    /**
     * Changes the point in place and returns the same object; only positive infinity becomes 1, so
     * negative infinity and NaN pass through.
     */
    private Point validatePoint(Point pt) {
        if(pt.x == Double.POSITIVE_INFINITY){
            pt.x = 1;
        }
        if(pt.y == Double.POSITIVE_INFINITY){
            pt.y = 1;
        }
        return pt;
    }

    /**
     * Pulls the poster's origin back toward the wall box, enlarges very small posters, and shifts
     * posters that overlap the box edge.
     */
    private void adjustDimensionsOfWallposter(WallPoster wallPoster) {
        RectF wallRect = WallUtil.getBoundingRect(WallUtil.getOpenCvWallPoints(mWallPoints));
        // Only the left and top limits are applied here; an origin past the right or bottom of the
        // wall box is left alone.
        if (!wallRect.contains(wallPoster.getWallPosterOrigin().x, wallPoster.getWallPosterOrigin().y)) {
            PointF origin = wallPoster.getWallPosterOrigin();
            if (origin.x < wallRect.left) {
                origin.x = wallRect.left;
            }

            if (origin.y < wallRect.top) {
                origin.y = wallRect.top;
            }
            wallPoster.setWallPosterOrigin(origin);
        }

        // Below 16 on either side, the width is doubled, and the height is recomputed as the new
        // width divided by the width-to-height ratio read back from the poster.
        if (wallPoster.getWallPosterSize().width < 16 || wallPoster.getWallPosterSize().height < 16) {
            CGSize posterSize = wallPoster.getWallPosterSize();
            posterSize.width = posterSize.width * 2.0f;
            posterSize.height = posterSize.width / (wallPoster.getWallPosterSize().width / wallPoster.getWallPosterSize().height);
            wallPoster.setWallPosterSize(posterSize);
        }

        // Called for its side effect of storing a new bounding rect on the poster, which is read
        // just below; the returned points are dropped.
        getTransformationPointsOfWallPoster(wallPoster);

        final RectF posterRect = wallPoster.getBoundingRect();
        if (!wallRect.contains(posterRect)) {
            // RectF.intersect replaces wallRect with the overlap when it returns true, so the
            // contains tests below compare against the overlap rather than the whole wall.
            if (wallRect.intersect(posterRect)) {
                RectF intersectionRect = WallUtil.intersection(wallRect, posterRect);
                // Each shift equals the part of the poster outside the overlap: a poster 100 wide
                // that overlaps by 60 moves 40.
                PointF origin = wallPoster.getWallPosterOrigin();
                if (wallRect.contains(posterRect)) {
                    origin.x = origin.x - (posterRect.width() - intersectionRect.width());
                    if (!wallRect.contains(posterRect.left, posterRect.top)) {
                        origin.y = origin.y - (posterRect.height() - intersectionRect.height());
                    }
                } else {
                    origin.x = origin.x + (posterRect.width() - intersectionRect.width());
                    if (wallRect.contains(posterRect.left, posterRect.top)) {
                        origin.y = origin.y + (posterRect.height() - intersectionRect.height());
                    }
                }
                wallPoster.setWallPosterOrigin(origin);
            }
        }
    }

    /**
     * Returns the poster's four corners relative to their own bounding box and, as a side effect,
     * stores that box on the poster.
     */
    private List<Point> getTransformationPointsOfWallPoster(WallPoster wallPoster) {
        final List<Point> transformationPoins = new ArrayList<>();
        // The code below treats these as 0 top-left, 1 top-right, 2 bottom-right and 3
        // bottom-left, pairing 0-1 as the top edge, 3-2 as the bottom, 1-2 as the right and 0-3 as
        // the left.
        final List<Point> transformationPointsForWall = WallUtil.getTransformationPointsOfWall(mWallPoints);
        final Point intersectionPoint = getIntersectionPointsForWall(transformationPointsForWall);

        PointF wallposterOrigin = wallPoster.getWallPosterOrigin();
        CGSize size = wallPoster.getWallPosterSize();
        Point cvRectPoint = WallUtil.convertPointToOpenCvPoint(wallposterOrigin);
        // The poster rectangle, with origin and size truncated to whole pixels.
        Rect posterRect = new Rect((int) cvRectPoint.x, (int) cvRectPoint.y, (int) size.width, (int) size.height);

        // Scale from room size to poster size: a 200-wide poster in a 1000-wide room gives 0.2, so
        // a wall corner at x=500 becomes 100.
        final float wRatio = size.width / mRoomImage.getWidth();
        final float hRatio = size.height / mRoomImage.getHeight();
        final Point[] wallTransformationPoints = new Point[4];
        for (int i = 0; i < 4; i++) {
            // Before adjusting the dimensions of wallposter,
            // its imperative to adjust dimensions of transformations of the wall coz,
            // wallposter will be virtually placed on these transformations of the wall.
            wallTransformationPoints[i] = transformationPointsForWall.get(i);
            // The array holds the same Point objects as the list, so this scaling changes
            // wallTransformationPoints as well; intersectionPoint was copied earlier and stays
            // unscaled.
            transformationPointsForWall.get(i).x = transformationPointsForWall.get(i).x * wRatio;
            transformationPointsForWall.get(i).y = transformationPointsForWall.get(i).y * hRatio;
        }

        //applied wall 0,1,2,3
        final float widthDiff1 = (float) (transformationPointsForWall.get(1).x - transformationPointsForWall.get(2).x);
        // The horizontal lean of the scaled right edge (1 minus 2) and left edge (0 minus 3).
        // Bottom corners are offset by these so the poster's sides follow the wall's slant.
        final float widthDiff2 = (float) (transformationPointsForWall.get(0).x - transformationPointsForWall.get(3).x);
        Point wallPosterTopLeft, wallPosterTopRight, wallPosterBottomLeft, wallPosterBottomRight;
        // With the vanishing point left of the poster, the right side is fitted to the wall first
        // and the left corners are derived from lines to that point; otherwise the left side is
        // fitted first and the right corners are derived.
        if (intersectionPoint.x < cvRectPoint.x) {
            wallPosterTopRight = new Point(posterRect.x + posterRect.width, posterRect.y);
            // The y of the top wall edge at the poster's right x; keeping the top-right corner at
            // or below it keeps the poster under the wall's top.
            float yFromLine3 = (float) WallUtil.yCoordinateOfLineJoiningPointsGivenXCoordinate(
                    new Point(wallTransformationPoints[0].x, wallTransformationPoints[0].y),
                    new Point(wallTransformationPoints[1].x, wallTransformationPoints[1].y),
                    (float) wallPosterTopRight.x);
            // y should not decrease beyond this point
            if (wallPosterTopRight.y < yFromLine3) {
                posterRect.y = (int) yFromLine3;
                wallPosterTopRight.y = yFromLine3;
            }

            float xFromLine2 = 0f;
            // A vertical right edge is handled directly, so no slope with zero run is computed.
            if (wallTransformationPoints[1].x == wallTransformationPoints[2].x) {
                xFromLine2 = (float) wallTransformationPoints[1].x;
            } else {
                xFromLine2 = (float) WallUtil.xCoordinateOfLineJoiningPointsGivenYCoordinate(
                        new Point(wallTransformationPoints[1].x, wallTransformationPoints[1].y),
                        new Point(wallTransformationPoints[2].x, wallTransformationPoints[2].y),
                        wallPosterTopRight.y);
            }
            // x should not increase beyond this point
            if (wallPosterTopRight.x > xFromLine2) {
                // Moves the whole rect left so its right side meets the wall's right edge.
                posterRect.x = (int) (xFromLine2 - posterRect.width);
                wallPosterTopRight.x = xFromLine2;
            }
            // The bottom-right corner is offset by the right edge's lean; a lean of 10 puts it 10
            // left of the top-right x.
            wallPosterBottomRight = new Point(posterRect.x + posterRect.width - widthDiff1, posterRect.y + posterRect.height);
            yFromLine3 = (float) WallUtil.yCoordinateOfLineJoiningPointsGivenXCoordinate(
                    new Point(wallTransformationPoints[3].x, wallTransformationPoints[3].y),
                    new Point(wallTransformationPoints[2].x, wallTransformationPoints[2].y),
                    (float) wallPosterBottomRight.x);

            // y should not increase beyond this point
            if (wallPosterBottomRight.y > yFromLine3) {
                // Lifts the rect so its bottom sits on the bottom wall edge, and rebuilds
                // top-right because the rect's y changed.
                posterRect.y = (int) (yFromLine3 - posterRect.height);
                wallPosterTopRight = new Point((posterRect.x + posterRect.width), posterRect.y);
                wallPosterBottomRight.y = yFromLine3;
            }

            // x should not increase beyond this point
            if (wallTransformationPoints[1].x == wallTransformationPoints[2].x) {
                xFromLine2 = (float) wallTransformationPoints[1].x;
            } else {
                xFromLine2 = (float) WallUtil.xCoordinateOfLineJoiningPointsGivenYCoordinate(
                        new Point(wallTransformationPoints[1].x, wallTransformationPoints[1].y),
                        new Point(wallTransformationPoints[2].x, wallTransformationPoints[2].y),
                        wallPosterBottomRight.y);
            }
            if (wallPosterBottomRight.x > xFromLine2) {
                // Adds widthDiff1 back so the offset bottom-right corner lands exactly on the
                // right edge.
                posterRect.x = (int) (xFromLine2 - posterRect.width + widthDiff1);
                wallPosterTopRight = new Point((posterRect.x + posterRect.width), posterRect.y);
                wallPosterBottomRight.x = xFromLine2;
            }

            // Top-left lies on the line from the vanishing point through top-right, evaluated at
            // the rect's left x, so the top edge converges toward that point.
            float m1 = WallUtil.slopeOfLineJoiningPoints(intersectionPoint, wallPosterTopRight);
            float b1 = (float) WallUtil.yInterceptOfLineJoiningPoints(intersectionPoint, wallPosterTopRight);
            wallPosterTopLeft = new Point(posterRect.x,
                    (float) (WallUtil.YCoordinate(posterRect.x, m1, b1)));

            float m2 = WallUtil.slopeOfLineJoiningPoints(intersectionPoint, wallPosterBottomRight);
            float b2 = (float) WallUtil.yInterceptOfLineJoiningPoints(intersectionPoint, wallPosterBottomRight);
            // The bottom-left x is offset by the left edge's lean, while its y comes from the
            // vanishing line at the rect's left x.
            wallPosterBottomLeft = new Point(posterRect.x - widthDiff2,
                    WallUtil.YCoordinate(posterRect.x, m2, b2));
        }
        else{
            // Mirrors the branch above, anchored on top-left against the top edge (0-1) and the
            // left edge (0-3).
            wallPosterTopLeft = new Point(posterRect.x, posterRect.y);
            float yFromLine2 = (float) WallUtil.yCoordinateOfLineJoiningPointsGivenXCoordinate(
                    new Point(wallTransformationPoints[0].x, wallTransformationPoints[0].y),
                    new Point(wallTransformationPoints[1].x, wallTransformationPoints[1].y),
                    (float) wallPosterTopLeft.x);
            // y should not decrease beyond this point
            if (wallPosterTopLeft.y < yFromLine2) {
                posterRect.y = (int) yFromLine2;
                wallPosterTopLeft.y = yFromLine2;
            }

            float xFromLine4 = 0f;
            if (wallTransformationPoints[0].x == wallTransformationPoints[3].x) {
                xFromLine4 = (float) wallTransformationPoints[0].x;
            } else {
                xFromLine4 = (float) WallUtil.xCoordinateOfLineJoiningPointsGivenYCoordinate(
                        new Point(wallTransformationPoints[0].x, wallTransformationPoints[0].y),
                        new Point(wallTransformationPoints[3].x, wallTransformationPoints[3].y),
                        wallPosterTopLeft.y);
            }
            // x should not decrease beyond this point
            if (wallPosterTopLeft.x < xFromLine4) {
                posterRect.x = (int) xFromLine4;
                wallPosterTopLeft.x = xFromLine4;
            }
            wallPosterBottomLeft = new Point(posterRect.x - widthDiff2, posterRect.y + posterRect.height);
            yFromLine2 = (float) WallUtil.yCoordinateOfLineJoiningPointsGivenXCoordinate(
                    new Point(wallTransformationPoints[3].x, wallTransformationPoints[3].y),
                    new Point(wallTransformationPoints[2].x, wallTransformationPoints[2].y),
                    (float) wallPosterBottomLeft.x);

            // y should not increase beyond this point
            if (wallPosterBottomLeft.y > yFromLine2) {
                posterRect.y = (int) (yFromLine2 - posterRect.height);
                wallPosterTopLeft = new Point(posterRect.x, posterRect.y);
                wallPosterBottomLeft.y = yFromLine2;
            }

            // x should not decrease beyond this point
            if (wallTransformationPoints[0].x == wallTransformationPoints[3].x) {
                xFromLine4 = (float) wallTransformationPoints[0].x;
            } else {
                xFromLine4 = (float) WallUtil.xCoordinateOfLineJoiningPointsGivenYCoordinate(
                        new Point(wallTransformationPoints[0].x, wallTransformationPoints[0].y),
                        new Point(wallTransformationPoints[3].x, wallTransformationPoints[3].y),
                        wallPosterBottomLeft.y);
            }
            if (wallPosterBottomLeft.x < xFromLine4) {
                // Adds widthDiff2 so the offset bottom-left corner lands exactly on the left edge.
                posterRect.x = (int) (xFromLine4 + widthDiff2);
                wallPosterTopLeft = new Point(posterRect.x, posterRect.y);
                wallPosterBottomLeft.x = xFromLine4;
            }

            float m1 = WallUtil.slopeOfLineJoiningPoints(intersectionPoint, wallPosterTopLeft);
            float b1 = (float) WallUtil.yInterceptOfLineJoiningPoints(intersectionPoint, wallPosterTopLeft);
            // The right corners follow lines from the vanishing point through the left corners,
            // evaluated at the rect's right x.
            wallPosterTopRight = new Point(posterRect.x + posterRect.width,
                    WallUtil.YCoordinate(posterRect.x + posterRect.width, m1, b1));

            float m2 = WallUtil.slopeOfLineJoiningPoints(intersectionPoint, wallPosterBottomLeft);
            float b2 = (float) WallUtil.yInterceptOfLineJoiningPoints(intersectionPoint, wallPosterBottomLeft);
            wallPosterBottomRight = new Point(posterRect.x + posterRect.width - widthDiff1,
                    WallUtil.YCoordinate((posterRect.x + posterRect.width), m2, b2));
        }
        wallPoster.getBoundingRect();
        final RectF bounds = new RectF(0, 0, 0, 0);
        final Path pathForPoster = new Path();
        final Point[] wallPosterPoints = new Point[4];

        // Replaces positive-infinite coordinates with 1 before the corners reach the Path and the
        // bounds.
        wallPosterTopLeft = validatePoint(wallPosterTopLeft);
        wallPosterTopRight = validatePoint(wallPosterTopRight);
        wallPosterBottomRight = validatePoint(wallPosterBottomRight);
        wallPosterBottomLeft = validatePoint(wallPosterBottomLeft);

        wallPosterPoints[0] = wallPosterTopLeft;
        wallPosterPoints[1] = wallPosterTopRight;
        wallPosterPoints[2] = wallPosterBottomRight;
        wallPosterPoints[3] = wallPosterBottomLeft;

        pathForPoster.moveTo((float) wallPosterTopLeft.x, (float) wallPosterTopLeft.y);
        pathForPoster.lineTo((float) wallPosterTopRight.x, (float) wallPosterTopRight.y);
        pathForPoster.lineTo((float) wallPosterBottomRight.x, (float) wallPosterBottomRight.y);
        pathForPoster.lineTo((float) wallPosterBottomLeft.x, (float) wallPosterBottomLeft.y);
        // Exact bounds of the four corners: corners spanning x 120..320 and y 80..260 give bounds
        // (120, 80, 320, 260).
        pathForPoster.computeBounds(bounds, true);
        // We need to adjust all the four points of the wallposter wrt the bounding rect
        // as at the end we need to get the wallposter bitmap with desired size and
        // in order to achieve that we need to adjust the points wrt bounding rect
        wallPosterTopLeft.x = wallPosterTopLeft.x - bounds.left;
        // With those bounds, a corner at (150, 80) becomes (30, 0); the leftmost and topmost
        // corners end up at 0.
        wallPosterTopLeft.y = wallPosterTopLeft.y - bounds.top;
        wallPosterTopRight.x = wallPosterTopRight.x - bounds.left;
        wallPosterTopRight.y = wallPosterTopRight.y - bounds.top;
        wallPosterBottomRight.x = wallPosterBottomRight.x - bounds.left;
        wallPosterBottomRight.y = wallPosterBottomRight.y - bounds.top;
        wallPosterBottomLeft.x = wallPosterBottomLeft.x - bounds.left;
        wallPosterBottomLeft.y = wallPosterBottomLeft.y - bounds.top;

        // New Points in the order top-left, top-right, bottom-right, bottom-left, which
        // doInBackground pairs with the design's corners for the warp.
        transformationPoins.add(new Point(wallPosterTopLeft.x, (float) wallPosterTopLeft.y));
        transformationPoins.add(new Point(wallPosterTopRight.x, wallPosterTopRight.y));
        transformationPoins.add(new Point(wallPosterBottomRight.x, wallPosterBottomRight.y));
        transformationPoins.add(new Point(wallPosterBottomLeft.x, wallPosterBottomLeft.y));

        // These bounds give doInBackground the width and height of the mask and the masked bitmap.
        wallPoster.setBoundingRect(bounds);

        return transformationPoins;
    }


    /**
     * Receives the built poster on the main thread; the argument is null when neither a design nor
     * a poster was supplied.
     */
    public interface OnWallPoster {
        public void onWallPosterReady(WallPoster wallPoster);
    }

}
