/*
 * Geometry helpers for a wall preview. They take a wall outline, given as an ordered list of
 * points in view or bitmap coordinates, and check how many sharp turns it has. They reduce it to
 * four corners ordered top-left, top-right, bottom-right, bottom-left, and build Android paths,
 * bounds, masks and masked overlay bitmaps from it. getTransformationPointsOfWall chains three
 * steps: it converts to OpenCV points, takes the convex hull and merges its shortest edges until
 * four corners remain, then orders those corners by their nearness to the outline's
 * bounding-rectangle corners. Lines are handled as slope and y-intercept pairs, with positive
 * infinity marking a vertical line.
 */
package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import com.hp.wallartsolutions2.common.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Holds no state: every method is static and builds its result from its arguments alone.
 */
public class WallUtil {

    public static final double INFINITY = Double.POSITIVE_INFINITY;

    /**
     * Follows the outline in list order and takes each segment's direction in degrees from atan2.
     * It counts each turn sharper than 15 degrees between adjacent segments, including the turn
     * into the closing edge back to the first point. The outline is rejected when more than four
     * turns are counted. An empty or one-point list gives a closing angle of atan2(0,0) = 0, which
     * is compared against 361; the difference wraps to -1, so nothing is counted and the result is
     * valid.
     */
    public static boolean isPointsValidForTransformation(
            ArrayList<PointF> wallPoints) {
        //logic to find the possible corners
        PointF pointFStart = new PointF(-1, -1);
        // The (-1,-1) value marks that no point has been read yet, so the first loop pass only
        // stores the start.
        PointF pointFPrev = new PointF(-1, -1);
        PointF pointFCurrent = new PointF(-1, -1);
        // 361 lies outside the -180..180 range atan2 yields in degrees, so it means "no segment
        // angle recorded yet".
        double angleOfPrevLine = 361;
        double angleOfCurrentLine;
        double dOffset = 15; //offset 15 degree to be considered as change in angle
        int dChangeInAngle = 0; // counter increases as the angle between two lines is bigger than the offset
        for (PointF wallPointF : wallPoints) {
            // The first point opens the outline and becomes the start that the closing edge
            // returns to.
            if (pointFPrev.equals(-1, -1)) {
                pointFStart = wallPointF;
                pointFPrev = wallPointF;
                continue;
            }
            pointFCurrent = wallPointF;
            // The second point only sets the first segment's angle, because a turn needs two
            // segments.
            if (angleOfPrevLine == 361) {
                angleOfPrevLine = (Math.atan2((pointFCurrent.y - pointFPrev.y), (pointFCurrent.x - pointFPrev.x)) * 180) / Math.PI;
            } else {
                angleOfCurrentLine = (Math.atan2((pointFCurrent.y - pointFPrev.y), (pointFCurrent.x - pointFPrev.x)) * 180) / Math.PI;
                double diff = angleOfPrevLine - angleOfCurrentLine;

                if (diff < 0) {
                    diff = diff * -1;
                }
                // Angles wrap at 180, so a turn from 179 to -179 degrees is 2 degrees, not 358.
                if (diff > 180) {
                    diff = 360 - diff;
                }
                // For example, segments at 0 and 10 degrees differ by 10 and are not counted,
                // while 0 and 20 differ by 20 and count as a corner.
                if (diff > dOffset) {
                    dChangeInAngle++;
                }
                // Each segment is compared only with the one before it, so a gentle curve of many
                // small turns adds nothing.
                angleOfPrevLine = angleOfCurrentLine;
            }
            pointFPrev = pointFCurrent;
        }

        //check for angles between startPoint and LastPoint
        angleOfCurrentLine = (Math.atan2((pointFStart.y - pointFPrev.y), (pointFStart.x - pointFPrev.x)) * 180) / Math.PI;
        // Example with the square (0,0),(1,0),(1,1),(0,1): the segment angles are 0, 90 and 180,
        // and the closing edge is -90. The differences are 90, 90 and 270, which wraps to 90, so
        // three changes are counted and the outline is valid. The turn from the closing edge back
        // into the first edge is not compared.
        double diff = angleOfPrevLine - angleOfCurrentLine;
        if (diff < 0) {
            diff = diff * -1;
        }
        if (diff > 180) {
            diff = 360 - diff;
        }
        if (diff > dOffset) {
            dChangeInAngle++;
        }
        boolean isValid = true;
        // A pentagon with five sharp turns is rejected; at most four counted turns pass.
        if (dChangeInAngle > 4) {
            isValid = false;
        }
        return isValid;
    }


    /**
     * Narrows the double coordinates to float.
     */
    public static PointF getPointF(org.opencv.core.Point point) {
        PointF f = new PointF();
        f.x = (float) point.x;
        f.y = (float) point.y;
        return f;
    }

    /**
     * Truncates every edge toward zero to an int before comparing, so the result has whole-number
     * edges. For a=(0.9,0,10.5,10) and b=(5,5,20,20), the edges become 0..10 and 5..20 and the
     * result is (5,5,10,10). It returns null when the overlap has zero or negative width or
     * height, so rectangles that only touch give null.
     */
    public static RectF intersection(RectF a,
                                     RectF b) {
        int aL = (int) a.left;
        int aB = (int) a.bottom;
        int aR = (int) a.right;
        int aT = (int) a.top;
        int bL = (int) b.left;
        int bB = (int) b.bottom;
        int bR = (int) b.right;
        int bT = (int) b.top;
        int left = Math.max(aL, bL);
        int right = Math.min(aR, bR);
        RectF ret;
        if (right <= left) ret = null;
        else {
            int bottom = Math.min(aB, bB);
            int top = Math.max(aT, bT);
            ret = (bottom <= top) ? null : new RectF(left, top, right, bottom);
        }

        return ret;
    }


    /**
     * Converts each point in turn and keeps the input order.
     */
    public static ArrayList<PointF> getPointFList(List<org.opencv.core.Point> wallPoints) {
        ArrayList<PointF> pointFList = new ArrayList<>();
        for (org.opencv.core.Point point : wallPoints) {
            PointF f = new PointF();
            f.x = (float) point.x;
            f.y = (float) point.y;
            pointFList.add(f);
        }
        return pointFList;
    }

    /**
     * The result has four entries in top-left, top-right, bottom-right, bottom-left order. If the
     * hull has fewer than four corners, the ordering step picks some corner more than once.
     */
    public static List<org.opencv.core.Point> getTransformationPointsOfWall(ArrayList<PointF> wallPoints) {
        List<org.opencv.core.Point> cvWallPoints = getOpenCvWallPoints(wallPoints);
        List<org.opencv.core.Point> ocvQuadPoints = getBoundingQuadrilatral(cvWallPoints);
        List<org.opencv.core.Point> ocvNewWallPoints = getOrderedQuadPoints(ocvQuadPoints, wallPoints);
        return ocvNewWallPoints;
    }

    /**
     * Solves y = m*x + b for x. A zero slope gives 0, since a horizontal line has no single x for
     * a given y. Example: m=2, b=1, y=5 gives x=2.
     */
    public static double XCoordinate(double yCoordinate, double m, double b) {
        double xCoordinate = 0;
        if (m != 0) {
            xCoordinate = (yCoordinate - b) / m;
        }
        return xCoordinate;
    }

    /**
     * Example: m=2, b=1, x=3 gives y=7.
     */
    public static double YCoordinate(double xCoordinate, double m, double b) {
        return (m * xCoordinate) + b;
    }

    /**
     * Euclidean distance, narrowed to float and returned boxed.
     */
    private static Float distanceBetweenPoints(Point aPoint, Point bPoint) {
        double differenceX = (bPoint.x - aPoint.x);
        double differenceY = (bPoint.y - aPoint.y);
        return (float) Math.sqrt((differenceX * differenceX) + (differenceY * differenceY));
    }


    /**
     * Each line is defined by two points on it. Vertical lines carry a slope of positive infinity
     * (see slopeOfLineJoiningPoints), so the branches sort each pair into horizontal, vertical or
     * slanted before solving. Two horizontal lines, or two vertical lines, give (0,0).
     */
    public static Point pointOfIntersectionOfLines(Point l1point1, Point l1point2, Point l2point1, Point l2point2) {
        double slopeOfLine1 = slopeOfLineJoiningPoints(l1point1, l1point2);
        double yInterceptOfLine1 = yInterceptOfLineJoiningPoints(l1point1, l1point2);
        double slopeOfLine2 = slopeOfLineJoiningPoints(l2point1, l2point2);
        double yInterceptOfLine2 = yInterceptOfLineJoiningPoints(l2point1, l2point2);

        double xCordinateOfPointOfIntersection = 0;
        double yCordinateOfPointOfIntersection = 0;

        if ((slopeOfLine1 == 0 && slopeOfLine2 == 0) || (slopeOfLine1 == Double.POSITIVE_INFINITY && slopeOfLine2 == Double.POSITIVE_INFINITY)) {
            xCordinateOfPointOfIntersection = 0;
            yCordinateOfPointOfIntersection = 0;
        } else if (slopeOfLine1 == 0 && slopeOfLine2 == Double.POSITIVE_INFINITY) {
            yCordinateOfPointOfIntersection = l1point1.y;
            xCordinateOfPointOfIntersection = l2point1.x;
        } else if (slopeOfLine1 == Double.POSITIVE_INFINITY && slopeOfLine2 == 0) {
            xCordinateOfPointOfIntersection = l1point1.x;
            yCordinateOfPointOfIntersection = l2point1.y;
        } else if (slopeOfLine1 == 0 && slopeOfLine2 != 0 && slopeOfLine2 != Double.POSITIVE_INFINITY) {
            yCordinateOfPointOfIntersection = l1point1.y;
            xCordinateOfPointOfIntersection = XCordinate(yCordinateOfPointOfIntersection, slopeOfLine2, yInterceptOfLine2);
        } else if (slopeOfLine1 == Double.POSITIVE_INFINITY && slopeOfLine2 != 0 && slopeOfLine2 != Double.POSITIVE_INFINITY) {
            // Line one is vertical and line two is slanted, so y is read off line two at line
            // one's x.
            xCordinateOfPointOfIntersection = l1point1.x;
            yCordinateOfPointOfIntersection = YCordinate(xCordinateOfPointOfIntersection, slopeOfLine2, yInterceptOfLine2);
        } else if (slopeOfLine2 == 0 && slopeOfLine1 != 0 && slopeOfLine1 != Double.POSITIVE_INFINITY) {
            yCordinateOfPointOfIntersection = l2point1.y;
            xCordinateOfPointOfIntersection = XCordinate(yCordinateOfPointOfIntersection, slopeOfLine1, yInterceptOfLine1);
        } else if (slopeOfLine2 == Double.POSITIVE_INFINITY && slopeOfLine1 != 0 && slopeOfLine1 != Double.POSITIVE_INFINITY) {
            xCordinateOfPointOfIntersection = l2point1.x;
            yCordinateOfPointOfIntersection = YCordinate(xCordinateOfPointOfIntersection, slopeOfLine1, yInterceptOfLine1);
        } else {
            // Sets m1*x + b1 equal to m2*x + b2. Example: y=x and y=-x+4 give x = (4-0)/(1-(-1)) =
            // 2, and then y = 2.
            xCordinateOfPointOfIntersection = (yInterceptOfLine2 - yInterceptOfLine1) / (slopeOfLine1 - slopeOfLine2);
            yCordinateOfPointOfIntersection = YCordinate(xCordinateOfPointOfIntersection, slopeOfLine1, yInterceptOfLine1);
        }
        return new Point(xCordinateOfPointOfIntersection, yCordinateOfPointOfIntersection);
    }

    /**
     * Same formula as YCoordinate, kept private for the intersection code.
     */
    private static double YCordinate(double xCordinate, double m, double b) {
        return (m * xCordinate) + b;
    }

    /**
     * @param yCordinate y-coordinate of the point on the line
     * @param m          slope of the line
     * @param b          y-intercept of the line
     * @return x-coordinate of the point, or 0 if the slope is 0
     */
    private static double XCordinate(double yCordinate, double m, double b) {
        double xCordinate = 0;
        if (m != 0) {
            xCordinate = (yCordinate - b) / m;
        }
        return xCordinate;
    }

    /**
     * @param aPoint
     * @param bPoint
     * @return gives y-intercept of line join two points
     */
    public static double yInterceptOfLineJoiningPoints(Point aPoint, Point bPoint) {
        // The slope is a float, so the intercept is also computed at float precision. Example:
        // (1,3) to (3,7) gives slope 2 and b = 3 - 2*1 = 1.
        float slope = slopeOfLineJoiningPoints(aPoint, bPoint);
        float b = 0;
        // A vertical line has no y-intercept, so 0 is returned for it.
        if (slope == Double.POSITIVE_INFINITY) {
            b = 0;
        } else {
            b = (float) (aPoint.y - (slope * aPoint.x));
        }
        return b;
    }

    /**
     * @param aPoint
     * @param bPoint
     * @return gives slope of line join two points
     */
    public static float slopeOfLineJoiningPoints(Point aPoint, Point bPoint) {
        float width = (float) (bPoint.x - aPoint.x);
        float slope = Float.POSITIVE_INFINITY;
        // A segment with zero width is vertical, so its slope is infinite. Example: (0,0) to (2,4)
        // gives 2.
        if (width != 0) {
            slope = (float) ((bPoint.y - aPoint.y) / width);
        }
        return slope;
    }

    /**
     * Slope and intercept are both taken at float precision. Example: the line through (1,3) and
     * (3,7) at x=5 gives 2*5+1 = 11.
     */
    static public double yCoordinateOfLineJoiningPointsGivenXCoordinate(Point aPoint, Point bPoint, float xCoordinate) {
        float slopeOfLine = slopeOfLineJoiningPoints(aPoint, bPoint);
        float yIntercept = (float) yInterceptOfLineJoiningPoints(aPoint, bPoint);
        double yCoordinate = YCoordinate(xCoordinate, slopeOfLine, yIntercept);
        return yCoordinate;
    }

    /**
     * Example: the line through (1,3) and (3,7) at y=11 gives (11-1)/2 = 5. A horizontal line
     * gives 0.
     */
    static public double xCoordinateOfLineJoiningPointsGivenYCoordinate(Point aPoint, Point bPoint, double yCoordinate) {
        double slopeOfLine = slopeOfLineJoiningPoints(aPoint, bPoint);
        double yIntercept = yInterceptOfLineJoiningPoints(aPoint, bPoint);
        double xCoordinate = XCoordinate(yCoordinate, slopeOfLine, yIntercept);
        return xCoordinate;

    }

    /**
     * Widens each float coordinate to double and keeps the point order.
     */
    public static List<org.opencv.core.Point> getOpenCvWallPoints(ArrayList<PointF> wallPoints) {
        List<org.opencv.core.Point> cvPoints = new ArrayList<org.opencv.core.Point>();
        for (PointF p : wallPoints) {
            cvPoints.add(new org.opencv.core.Point(p.x, p.y));
        }
        return cvPoints;
    }

    /**
     * The list must hold at least one point; get(0) throws on an empty list. The contour is ended
     * with an explicit segment back to the first point instead of close().
     */
    public static Path getPathFromPoints(ArrayList<PointF> wallPoints) {
        Path path = new Path();
        path.moveTo(wallPoints.get(0).x, wallPoints.get(0).y);
        for (int i = 1; i < wallPoints.size(); i++) {
            path.lineTo(wallPoints.get(i).x, wallPoints.get(i).y);
        }
        // this is required to close the first line-segment
        path.lineTo(wallPoints.get(0).x, wallPoints.get(0).y);
        return path;
    }

    /**
     * Builds the outline path only to read its exact bounds through computeBounds. The closing
     * segment returns to a point already visited, so it does not change the result. An empty list
     * throws.
     */
    public static RectF getWallRectFromPoints(ArrayList<PointF> wallPoints) {
        Path path = new Path();
        path.moveTo(wallPoints.get(0).x, wallPoints.get(0).y);
        for (int i = 1; i < wallPoints.size(); i++) {
            path.lineTo(wallPoints.get(i).x, wallPoints.get(i).y);
        }
        // this is required to close the first line-segment
        path.lineTo(wallPoints.get(0).x, wallPoints.get(0).y);
        RectF rf = new RectF();
        path.computeBounds(rf, true);
        return rf;
    }

    /**
     * Starts from the convex hull and, while it has more than four corners, finds the shortest
     * edge. It extends the edge before it and the edge after it until they meet, then replaces
     * both of the short edge's endpoints with that meeting point, one corner per pass. Example:
     * hull (0,0),(10,0),(10,9),(9,10),(0,10). The shortest edge runs from (10,9) to (9,10). The
     * vertical line x=10 meets the horizontal line y=10 at (10,10), giving the square
     * (0,0),(10,0),(10,10),(0,10). A hull with four or fewer corners is returned as is.
     */
    private static List<org.opencv.core.Point> getBoundingQuadrilatral(List<org.opencv.core.Point> cvPoints) {
        //finding convex hull of the wall points get the wall shape.
        List<org.opencv.core.Point> cvQuadCornerPoints = getConvexHullPoints(cvPoints);
        int cornerCount = cvQuadCornerPoints.size();
        if (cvQuadCornerPoints.size() > 4) {
            List<Float> distance = new ArrayList<Float>();
            List<org.opencv.core.Point> cvNewWallPoints = new ArrayList<org.opencv.core.Point>();
            while (cornerCount > 4) {
                //find distance between two consecutive points
                for (int i = 0; i < cornerCount; i++) {
                    int k = i + 1;
                    if (k == cornerCount) {
                        k = 0;
                    }
                    distance.add(distanceBetweenPoints(new org.opencv.core.Point(cvQuadCornerPoints.get(i).x, cvQuadCornerPoints.get(i).y), new org.opencv.core.Point(cvQuadCornerPoints.get(k).x, cvQuadCornerPoints.get(k).y)));
                }
                //find minimum distance and its indexes
                float minDist = distance.get(0);
                int minIndex = 0;//index of point from where line starts
                for (int i = 1; i < distance.size(); i++) {
                    if (distance.get(i) < minDist) {
                        minDist = distance.get(i);
                        minIndex = i;
                    }
                }
                int lineOneLastPointIndex = minIndex;
                // The preceding edge joins corner minIndex-1 to minIndex, wrapping to the last
                // corner when minIndex is 0.
                int lineOneStartPointIndex = minIndex - 1; //index of preceding point to min index
                if (lineOneStartPointIndex < 0) {
                    lineOneStartPointIndex = cornerCount - 1;
                }
                int lineTwoLastPointIndex = minIndex + 1; //index of next point to min index
                if (lineTwoLastPointIndex == cornerCount) {
                    lineTwoLastPointIndex = 0;
                }
                // The following edge joins corner minIndex+1 to the corner after it, wrapping at
                // the end of the list.
                int lineTwoStartPointIndex = lineTwoLastPointIndex + 1;
                if (lineTwoStartPointIndex == cornerCount) {
                    lineTwoStartPointIndex = 0;
                }

                //replace the shortest edge by the intersection of its neighbouring edges.
                org.opencv.core.Point intersectionPoint = pointOfIntersectionOfLines(new org.opencv.core.Point(cvQuadCornerPoints.get(lineOneLastPointIndex).x, cvQuadCornerPoints.get(lineOneLastPointIndex).y),
                        new org.opencv.core.Point(cvQuadCornerPoints.get(lineOneStartPointIndex).x, cvQuadCornerPoints.get(lineOneStartPointIndex).y),
                        new org.opencv.core.Point(cvQuadCornerPoints.get(lineTwoLastPointIndex).x, cvQuadCornerPoints.get(lineTwoLastPointIndex).y),
                        new org.opencv.core.Point(cvQuadCornerPoints.get(lineTwoStartPointIndex).x, cvQuadCornerPoints.get(lineTwoStartPointIndex).y));
                //add the intersection point to the wall points.
                boolean shouldAddPoint = true;
                // The intersection takes the place of whichever short-edge endpoint comes first in
                // list order. When the short edge wraps from the last corner to corner 0, it goes
                // in at index 0, which keeps the cyclic order of the corners.
                for (int i = 0; i < cvQuadCornerPoints.size(); i++) {
                    if (i != lineOneLastPointIndex && i != lineTwoLastPointIndex) {
                        cvNewWallPoints.add(cvQuadCornerPoints.get(i));
                    } else {
                        if (shouldAddPoint) {
                            cvNewWallPoints.add(new org.opencv.core.Point(intersectionPoint.x, intersectionPoint.y));
                            shouldAddPoint = false;
                        }
                    }
                }
                //reset for next iteration
                cornerCount--;
                // The working lists are reused: the merged corners become the input, and the
                // distance list is emptied so the next pass indexes edges from 0 again.
                cvQuadCornerPoints.clear();
                cvQuadCornerPoints.addAll(cvNewWallPoints);
                cvNewWallPoints.clear();
                distance.clear();
            }
        }
        return cvQuadCornerPoints;
    }

    /**
     * Gives the bitmap's corners in pixel coordinates, in the same top-left, top-right,
     * bottom-right, bottom-left order as getTransformationPointsOfWall, so index i in each list
     * names the same corner.
     */
    public static ArrayList<org.opencv.core.Point> getCornerPointsOfOverlayImage(Bitmap selectedBitmap) {
        ArrayList<org.opencv.core.Point> cvPoints = new ArrayList<org.opencv.core.Point>();
        org.opencv.core.Point topLeft = new org.opencv.core.Point(0, 0);
        org.opencv.core.Point topRight = new org.opencv.core.Point(selectedBitmap.getWidth(), 0);
        org.opencv.core.Point bottomRight = new org.opencv.core.Point(selectedBitmap.getWidth(), selectedBitmap.getHeight());
        org.opencv.core.Point bottomLeft = new org.opencv.core.Point(0, selectedBitmap.getHeight());
        cvPoints.add(topLeft);
        cvPoints.add(topRight);
        cvPoints.add(bottomRight);
        cvPoints.add(bottomLeft);
        return cvPoints;
    }

    /**
     * Clipping with DIFFERENCE keeps only the area outside the wall polygon, so drawPaint fills
     * everything except the wall. The wall area stays transparent in the new ARGB_8888 bitmap.
     */
    public static Bitmap createPreviewWallMask(int measuredWidth, int measuredHeight, ArrayList<PointF> wallPoint, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path path = getPath(wallPoint);
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawPaint(paint);
        return bitmap;
    }


    /**
     * An empty list makes get(0) throw. The exception is caught and printed, and an empty path is
     * returned.
     */
    public static Path getPath(ArrayList<PointF> wallPoints) {
        Path path = new Path();
        try {
            path.moveTo(wallPoints.get(0).x, wallPoints.get(0).y);
            for (int i = 1; i < wallPoints.size(); i++) {
                path.lineTo(wallPoints.get(i).x, wallPoints.get(i).y);
            }
            // this is required to close the first line-segment
            path.close();
        } catch (IndexOutOfBoundsException ioe) {
            ioe.printStackTrace();
        }
        return path;
    }


    /**
     * Draws the overlay first, either scaled into rectF or unscaled at the origin, then draws the
     * mask over it with DST_OUT. DST_OUT lowers the overlay's alpha wherever the mask has alpha.
     * With a mask from createPreviewWallMask, the overlay is cut away outside the wall to the
     * degree of that mask paint's alpha.
     */
    public static Bitmap getXferedBitmap(Bitmap overlayBmp, Bitmap paintableMaskBitmap, int w, int h, RectF rectF, Paint bitmapDrawPiant) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas tempCanvas = new android.graphics.Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The mask must be drawn after the overlay, because DST_OUT only acts on pixels already in
        // the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (rectF != null) {
            tempCanvas.drawBitmap(overlayBmp, null, rectF, bitmapDrawPiant);
        } else {
            tempCanvas.drawBitmap(overlayBmp, 0, 0, bitmapDrawPiant);
        }
        tempCanvas.drawBitmap(paintableMaskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        return bitmap;
    }


    /**
     * Reports whether moving srcRect by (dx,dy) would reach or pass any edge of destRect; touching
     * counts. Example: src (10,10,50,50), dest (0,0,100,100), dx=-10 gives left 0 <= 0, so true. A
     * null srcRect gives false, but destRect must not be null.
     */
    public static boolean isSrcRectCrossesDestRect(RectF srcRect, RectF destRect, float dx, float dy) {
        boolean isCrossing = false;
        if (srcRect != null) {
            if (srcRect.left + dx <= destRect.left) isCrossing = true;

            if (srcRect.right + dx >= destRect.right) isCrossing = true;

            if (srcRect.top + dy <= destRect.top) isCrossing = true;

            if (srcRect.bottom + dy >= destRect.bottom) isCrossing = true;
        }

        return isCrossing;
    }

    /**
     * Logs each point's coordinates through the project's debug logger.
     */
    public static void LogWallPoints(ArrayList<PointF> mWallPoints) {
        for (PointF p : mWallPoints) {
            Constants.debugLog("TAg", " x :" + p.x + "y : " + p.y);
        }

    }

    public static org.opencv.core.Point convertPointToOpenCvPoint(PointF p) {
        org.opencv.core.Point cvPoint = new org.opencv.core.Point(p.x, p.y);
        return cvPoint;
    }

    /**
     * Points outside 0..width by 0..height, edges included, come back as (-1,-1). Example: size
     * 100x50 and point (120,10) give (-1,-1).
     */
    public static org.opencv.core.Point convertPointToOpenCvPoint(PointF p, Size bitmapSize) {
        org.opencv.core.Point cvPoint = new org.opencv.core.Point(-1, -1);
        if (p.x >= 0 && p.y >= 0 && p.x <= bitmapSize.width && p.y <= bitmapSize.height) {
            cvPoint.x = p.x;
            cvPoint.y = p.y;
        }
        return cvPoint;
    }

    /**
     * Truncates toward zero: (2.7,-1.5) becomes (2,-1).
     */
    public static android.graphics.Point convertOpenCvPointToPoint(org.opencv.core.Point cvPoint) {
        android.graphics.Point p = new android.graphics.Point((int) cvPoint.x, (int) cvPoint.y);
        return p;
    }

    /**
     * Returns an empty (0,0,0,0) rectangle when r extends past the size. Otherwise the origin and
     * size are truncated to ints. Example: r=(10.6,5,60.6,45) with size 100x50 gives
     * Rect(10,5,50,40).
     */
    public static Rect convertRectToOpenCVRect(RectF r, Size bitmapSize) {
        Rect cvRect = new Rect(0, 0, 0, 0);
        if (r.left + r.width() <= bitmapSize.width && r.top + r.height() <= bitmapSize.height) {
            org.opencv.core.Point p = WallUtil.convertPointToOpenCvPoint(new PointF(r.left, r.top));
            if (p.x != -1 && p.y != -1) {
                cvRect.x = (int) p.x;
                cvRect.y = (int) p.y;
                cvRect.width = (int) r.width();
                cvRect.height = (int) r.height();
            }
        }
        return cvRect;
    }

    /**
     * Swaps in place so that left <= right and top <= bottom. Example: left 50, right 10 become
     * left 10, right 50.
     */
    public static void makeOrderedRect(RectF pRectF) {
        if (pRectF.left > pRectF.right) {
            float temp;
            temp = pRectF.left;
            pRectF.left = pRectF.right;
            pRectF.right = temp;
        }
        if (pRectF.top > pRectF.bottom) {
            float temp;
            temp = pRectF.top;
            pRectF.top = pRectF.bottom;
            pRectF.bottom = temp;
        }
    }


    /**
     * Counterpart of convertPointToOpenCvPoint: out-of-range points become (-1,-1).
     */
    public static PointF convertPointFromOpenCVPoint(org.opencv.core.Point p, Size bitmapSize) {
        PointF point = new PointF(-1, -1);
        if (p.x >= 0 && p.y >= 0 && p.x <= bitmapSize.width && p.y <= bitmapSize.height) {
            point.x = (float) p.x;
            point.y = (float) p.y;
        }
        return point;
    }

    /**
     * Right and bottom come from the int fields, so the result has whole-number edges. Example:
     * Rect(10,5,50,40) with size 100x50 gives RectF(10,5,60,45). A rectangle past the size, or
     * with a negative origin, gives all zeros.
     */
    public static RectF convertRectFromOpenCVRect(Rect r, Size bitmapSize) {
        RectF rect = new RectF(0, 0, 0, 0);
        if (r.x + r.width <= bitmapSize.width && r.y + r.height <= bitmapSize.height) {
            PointF p = WallUtil.convertPointFromOpenCVPoint(new org.opencv.core.Point(r.x, r.y), bitmapSize);
            if (p.x != -1 && p.y != -1) {
                rect.left = (int) p.x;
                rect.top = (int) p.y;
                rect.right = r.x + r.width;
                rect.bottom = r.y + r.height;
            }
        }

        return rect;
    }

    /**
     * For the bounding-rectangle corners top-left, top-right, bottom-right and bottom-left in
     * turn, picks the nearest quad corner. The rectangle bounds the original wall points, not the
     * quad, so merged corners can lie outside it. Nothing stops the same corner from being picked
     * twice.
     */
    private static List<org.opencv.core.Point> getOrderedQuadPoints(List<org.opencv.core.Point> cvQuadCornerPoints, ArrayList<PointF> wallPoints) {
        List<org.opencv.core.Point> cvOrderedQuadPoints = new ArrayList<org.opencv.core.Point>();
        // Bounds come from Path.computeBounds and are then truncated to an int rectangle.
        RectF boundingRect = getBoundingRect(getOpenCvWallPoints(wallPoints)); //rectangle surrounding wall quadrilateral

        Rect cvBoundingRect = convertRectToOpenCVRect(boundingRect);
        //Point1 Top Left; Point2 Top Right; Point3 Bottom Right Point4 Bottom Left;
        int k;
        float minDistance;
        /*
        * Point 1
        * Getting lowest minimum distance between the boundingRect's TopLeft and every quadCornersPoints
        * the point with min distance between rect's TopLeft will be the Point1
        * Similarly.
         */
        float distance;
        int cvQuadCornerPointsSize = cvQuadCornerPoints.size();
        k = 0;
        // 99999 is the starting bound. The strict comparison keeps the earlier index when two
        // distances tie.
        minDistance = 99999;
        for (int i = 0; i < cvQuadCornerPointsSize; i++) {
            distance = distanceBetweenPoints(new org.opencv.core.Point(cvQuadCornerPoints.get(i).x, cvQuadCornerPoints.get(i).y), new org.opencv.core.Point(cvBoundingRect.x, cvBoundingRect.y));
            if (minDistance > distance) {
                minDistance = distance;
                k = i;
            }
        }
        cvOrderedQuadPoints.add(new org.opencv.core.Point(cvQuadCornerPoints.get(k).x, cvQuadCornerPoints.get(k).y));


        /*
        * Point 2
         */
        minDistance = 99999;
        int wallPointsSize = cvQuadCornerPoints.size();
        for (int i = 0; i < wallPointsSize; i++) {
            // The top-right reference corner is (x + width, y).
            distance = distanceBetweenPoints(new org.opencv.core.Point(cvQuadCornerPoints.get(i).x, cvQuadCornerPoints.get(i).y), new org.opencv.core.Point(cvBoundingRect.x + cvBoundingRect.width, cvBoundingRect.y));
            if (minDistance > distance) {
                minDistance = distance;
                k = i;
            }
        }
        cvOrderedQuadPoints.add(new org.opencv.core.Point(cvQuadCornerPoints.get(k).x, cvQuadCornerPoints.get(k).y));

        /*
        * Point 3
        */
        minDistance = 99999;
        wallPointsSize = cvQuadCornerPoints.size();
        for (int i = 0; i < wallPointsSize; i++) {
            // The bottom-right reference corner is (x + width, y + height).
            distance = distanceBetweenPoints(new org.opencv.core.Point(cvQuadCornerPoints.get(i).x, cvQuadCornerPoints.get(i).y), new org.opencv.core.Point(cvBoundingRect.x + cvBoundingRect.width, cvBoundingRect.y + cvBoundingRect.height));
            if (minDistance > distance) {
                minDistance = distance;
                k = i;
            }
        }
        cvOrderedQuadPoints.add(new org.opencv.core.Point(cvQuadCornerPoints.get(k).x, cvQuadCornerPoints.get(k).y));
    /*
    * Point 4
    */
        minDistance = 99999;
        wallPointsSize = cvQuadCornerPoints.size();
        for (int i = 0; i < wallPointsSize; i++) {
            // The bottom-left reference corner is (x, y + height).
            distance = distanceBetweenPoints(new org.opencv.core.Point(cvQuadCornerPoints.get(i).x, cvQuadCornerPoints.get(i).y), new org.opencv.core.Point(cvBoundingRect.x, cvBoundingRect.y + cvBoundingRect.height));
            if (minDistance > distance) {
                minDistance = distance;
                k = i;
            }
        }
        cvOrderedQuadPoints.add(new org.opencv.core.Point(cvQuadCornerPoints.get(k).x, cvQuadCornerPoints.get(k).y));
        return cvOrderedQuadPoints;
    }

    private static Rect convertRectToOpenCVRect(RectF pBoundingRect) {
        // Truncates origin and size to int. Unlike the public overload, it checks no bounds.
        Rect rect = new Rect((int) pBoundingRect.left, (int) pBoundingRect.top, (int) pBoundingRect.width(), (int) pBoundingRect.height());
        return rect;
    }


    /**
     * Imgproc.convexHull returns indices into the input, which are mapped back to the input points
     * in hull order. Interior points are dropped.
     */
    public static List<org.opencv.core.Point> getConvexHullPoints(List<org.opencv.core.Point> points) {
        List<org.opencv.core.Point> cvWallPoints = new ArrayList<org.opencv.core.Point>();
        MatOfPoint mp = new MatOfPoint();
        mp.fromList(points);
        MatOfInt mi = new MatOfInt();
        Imgproc.convexHull(mp, mi);
        int[] intArray = mi.toArray();
        cvWallPoints.clear();
        for (int i = 0; i < intArray.length; i++) {
            cvWallPoints.add(mp.toList().get(mi.toList().get(i)));
        }
        return cvWallPoints;
    }

    /**
     * Same bounds computation as getWallRectFromPoints, but for OpenCV points narrowed to float.
     * An empty list throws.
     */
    public static RectF getBoundingRect(List<org.opencv.core.Point> points) {
        Path path = new Path();
        path.moveTo((float) points.get(0).x, (float) points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo((float) points.get(i).x, (float) points.get(i).y);
        }
        // this is required to close the first line-segment
        path.lineTo((float) points.get(0).x, (float) points.get(0).y);
        RectF rf = new RectF();
        path.computeBounds(rf, true);
        return rf;
    }
}
