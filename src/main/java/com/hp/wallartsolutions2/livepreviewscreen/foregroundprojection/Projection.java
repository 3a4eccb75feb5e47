/*
 * Defines the shared contract for a region the user marks on the live preview: collecting touch
 * points, rebuilding and transforming its path, hit testing, building and drawing a mask bitmap,
 * and saving and restoring it. Subclasses hold all path and mask state, while this base keeps only
 * the moving and resizing flags that callers set and read during a gesture.
 */
package com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Class Projection all other projection classes extends. This class also has
 * interfaces declared.
 * 
 */

public abstract class Projection {

    /**
     * Both flags start false and change only through their setters; nothing in this class sets
     * them itself.
     */
    private transient boolean mIsMoving = false;
    private transient boolean mIsResizing = false;

    public abstract ProjectionType getType();

    public abstract void moveToPosition(PointF pointF);

    public abstract RectF getRect();

    public abstract void setStartPoint(PointF pointF);

    public abstract void setAlpha(int alpha);

    public abstract void createMask(Matrix matrixForProjection);

    public abstract void setPath(Path path);

    public abstract void setMoveToPoint(PointF pointF);

    public abstract void setEndPoint(PointF coord);

    public abstract Path getPath();

    public abstract ArrayList<PointF> getPathPoints();

    public abstract boolean contains(PointF point);

    public abstract boolean isDeletable();

    /**
     * In the subclasses shown, the stored points are mapped and the path rebuilt, whereas
     * createMask transforms only a copy of the path.
     */
    public abstract void applyMatrix(Matrix matrixForProjection);

    public abstract boolean isEmpty();

    /**
     * In the subclasses shown, a false result also clears the points and the path.
     */
    public abstract boolean isPathClosed();

    public abstract void setShouldShowHighlight(boolean shouldShowHighlight);

    public abstract void drawMaskOnCanvas(Canvas canvas, Matrix mViewToImageMatrix);

    public abstract Rect getDirtyRect();

    public abstract void setBackgroundBitmap(Bitmap backgroundImage);

    public abstract void release();

    public abstract void save(Context context, String roomfolder);

    public abstract void initialize(Context context);

    public abstract Bitmap getMaskBitmap();

    public abstract void showFilledPath(boolean b);

    public interface Editable {

        void setIsDirty(boolean b);

        boolean isBeingEdited();

        boolean isDirty();

        boolean isTouchOnResizeKnob(PointF point);

        void setIsBeingEdited(boolean b);
    }

    /**
     * ProjectionFactory.createNew builds a subclass for Refill, Automatic and Manual, and returns
     * null for None.
     */
    public static enum ProjectionType {
        Refill, Automatic, Manual, None
    }

    public boolean isMoving() {
        return mIsMoving;
    }

    public void setIsMoving(boolean moving) {
        mIsMoving = moving;
    }

    public boolean isResizing() {
        return mIsResizing;
    }

    public void setIsResizing(boolean mIsResizing) {
        this.mIsResizing = mIsResizing;
    }
}
