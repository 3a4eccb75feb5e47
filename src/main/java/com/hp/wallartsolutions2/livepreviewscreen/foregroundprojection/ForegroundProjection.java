/*
 * Keeps an ordered list of wall projections and merges their masks into one composite bitmap that
 * is drawn over the room view and written to storage. The list is shared state; most methods lock
 * on the list object itself before they walk or change it. setRoomImageBitmap should run before
 * initialize, because initialize hands the current room image to each projection. saveMask needs
 * the room image and the image-to-view matrix from setMatrix, and it stores its composite in one
 * of two fields chosen by the current mode. draw later paints that composite between the
 * projections of other modes and those of the current mode.
 */
package com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.livepreviewscreen.customview.Drawable;

import java.util.ArrayList;

/**
 * Implements Drawable so a view can render all projections and the composite mask with one draw
 * call.
 */
public class ForegroundProjection implements Drawable{

    private static final transient String TAG = ForegroundProjection.class.getSimpleName();
    /**
     * Fixed rectangle copied onto every automatic projection by setDefaultAutomaticProjectionRect.
     */
    private static final transient RectF mDefaultExampleWallProjectionRect = new RectF(383.8976f,424.18994f,958.6366f,712.4548f);
    /**
     * Image shown inside Refill projections; while it is null or recycled, saveMask fills Refill
     * areas with plain white instead.
     */
    private transient Bitmap mWallImage;
    /**
     * Applied to the refill paint only while the mode is not None.
     */
    private transient int mAlpha;
    /**
     * Not transient, unlike most fields, so serialization that honours that keyword keeps it along
     * with the save path and the two drawing flags.
     */
    private ArrayList<Projection> mProjectionList = null;
    private transient boolean mIsDirty;
    private transient boolean mIsInEditMode = false;
    private transient boolean mNewProjectionAdded;
    private transient boolean mShouldCreateResultantMask;
    /**
     * Target of delete, resize-knob and edit-mode calls; null means nothing is selected.
     */
    private transient Projection mSelectedProjection = null;
    /**
     * Relative path written by save and read back by initialize to restore the normal-mode mask.
     */
    private String mResultantImageBitmapSavePath = null;
    /**
     * Composite built by saveMask while the mode is None; the next field holds the composite for
     * any other mode.
     */
    private transient Bitmap mResultantNormalModeMask = null;
    private transient Bitmap mResultantProjectionModeMask = null;
    /**
     * Set through setMatrix; while it is null the composite is never drawn, and saveMask passes it
     * unchanged to each createMask call.
     */
    private transient Matrix mImageToViewMatrix = null;
    /**
     * Room image. Its size sets the size of every composite, and while it is null saveMask builds
     * no composite at all.
     */
    private transient Bitmap mBackgroundBitmap;
    /**
     * When true, saveMask paints white behind non-Refill cutouts and getMaskPaint blends with
     * MULTIPLY. saveMask clears it once a wall image exists, and reset sets it back to true.
     */
    private boolean mShouldDrawWhiteColor = true;
    private boolean mShouldDrawResultantMask = true;
    private transient Projection.ProjectionType mCurrentProjectionMode = Projection.ProjectionType.None;
    private transient boolean mShowProjections = true;

    public ForegroundProjection() {
        mProjectionList = new ArrayList<>();
    }

    public Bitmap getNormalModeMask() {
        return mResultantNormalModeMask;
    }
    public Bitmap getProjectionModeMask() {
        return mResultantProjectionModeMask;
    }

    public String getResultantImageBitmapSavePath() {
        return mResultantImageBitmapSavePath;
    }

    public void setRoomImageBitmap(Bitmap roomImageBitmap) {
        mBackgroundBitmap = roomImageBitmap;
    }

    public void setShouldDrawWhiteColorOnCanvas(boolean flag) {
        mShouldDrawWhiteColor = flag;
    }

    public boolean shouldDrawWhiteColor(){
        return mShouldDrawWhiteColor;
    }

    public void setShowProjections(boolean show){
        mShowProjections = show;
    }
    public boolean showProjections(){
        return mShowProjections;
    }

    public void setAlpha(int alpha){
        mAlpha = alpha;
    }

    public void setCurrentProjectionMode(Projection.ProjectionType type){
        mCurrentProjectionMode = type;
    }

    public Projection.ProjectionType getCurrentProjectionMode() {
        return mCurrentProjectionMode;
    }

    /**
     * Only AutomaticProjection entries change; the equality check skips any that already hold the
     * default rectangle.
     */
    public void setDefaultAutomaticProjectionRect() {
        synchronized (mProjectionList) {
            for (Projection proj : mProjectionList) {
                if (proj instanceof AutomaticProjection) {
                    RectF curProjRect = proj.getRect();
                    if (! curProjRect.equals(mDefaultExampleWallProjectionRect)) {
                        ((AutomaticProjection) proj).setRect(mDefaultExampleWallProjectionRect);
                    }
                }
            }
        }
    }

    /**
     * The "not empty" notification fires only when this add makes the list size exactly one, so
     * adding to a list that already has items stays silent.
     */
    public void addProjection(Projection newProjection) {
        synchronized (mProjectionList) {
            mProjectionList.add(newProjection);
        }
        if (mProjectionList.size() == 1) {
            NotificationManager.getInstance().notifyObservers("projection_list_not_empty", null);
        }
    }

    /**
     * Reloads the saved normal-mode mask when save has recorded a path. It then gives every
     * projection, Refill ones included, the room image; setWallImage later replaces that image for
     * Refill projections.
     */
    public void initialize(Context c) {

        if (mResultantImageBitmapSavePath != null) {
            mResultantNormalModeMask = FileUtility.readBitmapFromPath(c, getResultantImageBitmapSavePath());
        }

        synchronized (mProjectionList) {
            for (Projection projection : mProjectionList) {
                projection.initialize(c);
                projection.setBackgroundBitmap(mBackgroundBitmap);
            }
        }
    }

    /**
     * Marks only Editable projections; this object's own dirty flag is left unchanged.
     */
    public void setDirtyForProjections(){
        synchronized (mProjectionList) {
            for (Projection projection : mProjectionList) {
                if (projection instanceof Projection.Editable) {
                    ((Projection.Editable) projection).setIsDirty(true);
                }
            }
        }
    }

    public void setIsDirty(boolean isDirty){
        mIsDirty = isDirty;
    }

    public boolean isDirty() {
        return mIsDirty;
    }

    /**
     * Recycles both masks but keeps the references, which is why drawing checks isRecycled before
     * using them.
     */
    public void clearForegroundProjectionMask() {
        if(mResultantNormalModeMask != null && ! mResultantNormalModeMask.isRecycled()) {
            mResultantNormalModeMask.recycle();
        }
        if(mResultantProjectionModeMask != null && ! mResultantProjectionModeMask.isRecycled()) {
            mResultantProjectionModeMask.recycle();
        }
    }

    public void clearWallImage() {
        if(mWallImage != null && ! mWallImage.isRecycled()) {
            mWallImage.recycle();
        }
    }

    /**
     * Mode, alpha, selection, matrix and save path are left as they are; only the list, the
     * bitmaps and the two drawing flags are reset.
     */
    public void reset() {

        // Make sure to delete the projections before the list.
        for (Projection projection : mProjectionList) {
            projection.release();
        }

        // Now clear the projection list.
        synchronized (mProjectionList) {
            mProjectionList.clear();
        }

        clearForegroundProjectionMask();
        clearWallImage();

        // Reset the special flags.
        mShouldDrawWhiteColor = true;
        mShouldDrawResultantMask = true;
    }

    public boolean isProjectionListEmpty() {
        return mProjectionList.isEmpty();
    }

    private void notifyProjectionListEmpty() {
        NotificationManager.getInstance().notifyObservers("projection_list_empty", null);
    }

    /**
     * Returns a new list, in insertion order, of the projections that contain the point and belong
     * to the current mode; the list is empty when none match.
     */
    public ArrayList<Projection> getProjectionsAtPoint(PointF point) {
        ArrayList<Projection> projections = new ArrayList<>();
        synchronized (mProjectionList) {
            for (Projection projection : mProjectionList) {
                if(projection.contains(point) && projection.getType() == mCurrentProjectionMode) {
                    projections.add(projection);
                }
            }
        }
        return projections;
    }

    /**
     * Hands out the live list itself, so callers that iterate it alongside other threads should
     * lock on it the way this class does.
     */
    public ArrayList<Projection> getAllProjections(){
        return mProjectionList;
    }
    /**
     * Leaving edit mode stops editing and drops the selection; entering it marks the selection as
     * being edited. A non-Editable selection is left untouched either way.
     */
    public void setIsInEditMode(boolean isInEditMode){
        mIsInEditMode = isInEditMode;
        if(mSelectedProjection != null && mSelectedProjection instanceof Projection.Editable) {
            if(! mIsInEditMode){
                ((Projection.Editable)mSelectedProjection).setIsBeingEdited(false);
                clearSelectedProjection();
            }
            else{
                ((Projection.Editable)mSelectedProjection).setIsBeingEdited(true);
            }
        }
    }

    private void clearSelectedProjection() {
        mSelectedProjection = null;
    }

    public boolean isInEditMode(){
        return mIsInEditMode;
    }

    public void setSelectedProjection(Projection selectedProjection){
        mSelectedProjection = selectedProjection;
    }

    /**
     * The "empty" notification is sent whenever the list ends up empty, even if nothing was
     * selected or removed.
     */
    public void deleteSelectedProjection(){
        if(mSelectedProjection != null){
            synchronized (mProjectionList) {
                mProjectionList.remove(mSelectedProjection);
            }
            clearSelectedProjection();
        }

        if(mProjectionList.isEmpty()) {
            notifyProjectionListEmpty();
        }
    }

    public boolean isTouchOnResizeKnob(PointF touchPoint){
        return mSelectedProjection != null && mSelectedProjection instanceof Projection.Editable && ((Projection.Editable) mSelectedProjection).isTouchOnResizeKnob(touchPoint);
    }

    public boolean isPointOnSelectedProjection(PointF touchPoint){
        return mSelectedProjection != null && mSelectedProjection.contains(touchPoint);
    }

    /**
     * In None mode the paint stays fully opaque; in any other mode it takes mAlpha.
     */
    private Paint getRefillPaint(Projection projection) {
        Paint refillPaint = new Paint(Paint.ANTI_ALIAS_FLAG );

        if(mCurrentProjectionMode != Projection.ProjectionType.None) {
            refillPaint.setAlpha(mAlpha);
        }
        return refillPaint;
    }

    /**
     * DARKEN with opaque white on the transparent new bitmap gives solid white. DST_IN then keeps
     * that white only where the mask has alpha, producing a white cutout the size of the room
     * image.
     */
    private Bitmap getWhiteBackgroundBitmap(Bitmap mask) {
        Bitmap whiteBg = Bitmap.createBitmap(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(whiteBg);
        offScreenCanvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.DARKEN);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        offScreenCanvas.drawBitmap(mask, 0f, 0f, paint);
        return whiteBg;
    }

    /**
     * Builds one composite the size of the room image. For each projection it recreates the mask
     * with the current matrix, cuts a source image to the mask and draws the cutout onto the
     * composite. The source is the wall image or plain white for Refill projections, and the room
     * image for the rest.
     */
    public void saveMask() {

        Bitmap resultantImageBitmap = null;
        Canvas canvas = null;

        if (mBackgroundBitmap != null) {
            resultantImageBitmap = Bitmap.createBitmap(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(resultantImageBitmap);

            // With an empty list the old masks are recycled, and because the loop never runs, no
            // new composite is stored.
            if(mProjectionList.size() <= 0){
                clearForegroundProjectionMask();
            }
        }

        synchronized (mProjectionList) {
            for (Projection projection : mProjectionList) {

                projection.createMask(mImageToViewMatrix);
                Bitmap mask = projection.getMaskBitmap();
                // Projections without a usable mask add nothing to the composite.
                if(mask == null || mask.isRecycled()) {
                    continue;
                }

                // Choose the source to mask: the wall image, plain white, or the room image.
                Bitmap resultantImageFromMask;
                if (projection.getType() == Projection.ProjectionType.Refill) {
                    if(mWallImage == null || mWallImage.isRecycled()) {
                        resultantImageFromMask = mBackgroundBitmap != null ? getWhiteBackgroundBitmap(mask) : null;
                    }
                    else{
                        // The refill paint carries mAlpha, so the wall image inside the cutout is
                        // translucent outside None mode.
                        resultantImageFromMask = getResultantImageFromMask(mask, mWallImage, getRefillPaint(projection));
                    }
                } else {
                    resultantImageFromMask = mBackgroundBitmap != null ? getResultantImageFromMask(mask, mBackgroundBitmap, null) : null;

                    // Hide the white color once a wall image is set, otherwise it
                    // fills up the entire background.
                    if(mWallImage != null && ! mWallImage.isRecycled()) {
                        mShouldDrawWhiteColor = false;
                    }
                    if(mShouldDrawWhiteColor && canvas != null) {
                        // DARKEN with opaque white leaves already-drawn opaque pixels unchanged
                        // and turns transparent ones white. Earlier projections therefore survive
                        // repeated fills, while the rest of the composite becomes white.
                        canvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.DARKEN);
                    }
                }

                Paint paint = null;

                if (projection.getType() == Projection.ProjectionType.Refill) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // SRC_ATOP shows a Refill cutout only over pixels already drawn on the
                    // composite. Examples are the white fill or an earlier projection's cutout; a
                    // Refill drawn first onto transparent pixels leaves no trace.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                }

                if(resultantImageFromMask != null && ! resultantImageFromMask.isRecycled() && canvas != null){
                    // A null paint here means plain source-over drawing for non-Refill cutouts.
                    canvas.drawBitmap(resultantImageFromMask, 0f, 0f, paint);
                }

                if(resultantImageFromMask != null && ! resultantImageFromMask.isRecycled()) {
                    // The cutout is temporary; once it is drawn onto the composite it is recycled
                    // to free its pixels.
                    resultantImageFromMask.recycle();
                }

                // The same composite is assigned after every drawn projection, to the field chosen
                // by the mode at the time of the call.
                if (resultantImageBitmap != null) {
                    if (mCurrentProjectionMode == Projection.ProjectionType.None) {
                        mResultantNormalModeMask = resultantImageBitmap;
                    } else {
                        mResultantProjectionModeMask = resultantImageBitmap;
                    }
                }
            }
        }
    }

    /**
     * Result has the mask's size. The background is drawn at the origin with the given paint,
     * where null means plain drawing. DST_IN then keeps the background only where the mask is
     * opaque, so a half-transparent mask pixel leaves half the background alpha.
     */
    private Bitmap getResultantImageFromMask(Bitmap mask, Bitmap background, Paint paint) {

        Canvas canvas = new Canvas();
        // CREATE A PAINT TO BE USED BY THE MASK
        Paint refillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        refillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        //CREATE A CANVAS WITH ITS OWN BITMAP TO DRAW STUFF ON

        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);

        // Draw the background, with the paint given.
        canvas.drawBitmap(background, 0f, 0f, paint);
        if(mask != null && ! mask.isRecycled()) {
            canvas.drawBitmap(mask, 0f, 0f, refillPaint);
        }

        return result;
    }

    public void onSizeChanged(int w, int h, int old_w, int old_h) {
        if(old_w > 0 && old_h > 0){
            float xScale = (float)w/old_w;
            float yScale = (float)h/old_h;

            Matrix matrix = new Matrix();
            matrix.setScale(xScale, yScale);
        }
    }

    /**
     * Highlights only the projections whose type matches the new mode and clears the highlight on
     * all others.
     */
    public void onProjectionModeChanged(Projection.ProjectionType projectionMode) {
        mCurrentProjectionMode = projectionMode;
        synchronized (mProjectionList) {
            for (Projection projection : mProjectionList) {
                if (projection.getType() == projectionMode) {
                    projection.setShouldShowHighlight(true);
                } else {
                    projection.setShouldShowHighlight(false);
                }
            }
        }
    }

    private void drawForegroundProjectionMask(Canvas canvas, Bitmap topImage) {
        // Skipped when the bitmap is missing or recycled, when resultant drawing is switched off,
        // or before setMatrix has provided a matrix.
        if (topImage != null && ! topImage.isRecycled() && mShouldDrawResultantMask && mImageToViewMatrix != null) {
            canvas.drawBitmap(topImage, mImageToViewMatrix, getMaskPaint());
        }
    }

    @Override
    public void draw(Canvas canvas) {

        // Non-Drawable projections are never painted. Paint order is other modes' projections
        // first, then the current mode's composite, then current-mode projections on top.
        if(mShowProjections){
            // Let the projections of other modes draw first.
            ArrayList<Drawable> currentModeDrawables = new ArrayList<>();
            for (Projection projection : mProjectionList) {
                if(projection instanceof Drawable) {
                    if(projection.getType() == mCurrentProjectionMode){
                        currentModeDrawables.add((Drawable) projection);
                    }
                    else{
                        ((Drawable) projection).draw(canvas);
                    }
                }
            }

            // Now draw the resultant mask of the current mode.
            if (mCurrentProjectionMode == Projection.ProjectionType.None) {
                drawForegroundProjectionMask(canvas, mResultantNormalModeMask);
            } else {
                drawForegroundProjectionMask(canvas, mResultantProjectionModeMask);
            }

            // Draw the projections on the current projection mode on top.
            for(Drawable drawable : currentModeDrawables){
                drawable.draw(canvas);
            }
        }
    }

    /**
     * With MULTIPLY a white composite pixel (value 1) times the view pixel leaves the view
     * unchanged, so only coloured cutouts tint the room. A null paint instead draws the composite
     * opaquely over the view.
     */
    private Paint getMaskPaint() {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mShouldDrawWhiteColor) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        } else {
            paint = null;
        }
        return paint;
    }

    public void setMatrix(Matrix matrix) {
        mImageToViewMatrix = matrix;
    }

    public void setShouldDrawResultantMask(boolean flag) {
        mShouldDrawResultantMask = flag;
    }

    /**
     * Only Refill projections receive the wall image; the others keep the room image given by
     * initialize.
     */
    public void setWallImage(Bitmap drawableImage) {
        mWallImage = drawableImage;
        synchronized (mProjectionList) {
            for (Projection projection : mProjectionList) {
                if (projection.getType() == Projection.ProjectionType.Refill) {
                    projection.setBackgroundBitmap(drawableImage);
                }
            }
        }
    }

    /**
     * Only the normal-mode mask is written, under the rooms folder with a unique PNG name. The
     * path is recorded in the same relative form so initialize can read it back. Every projection
     * then saves its own data into that room folder.
     */
    public void save(Context context, String roomFolderName){
        if(mResultantNormalModeMask != null && ! mResultantNormalModeMask.isRecycled()) {
            String fileName = FileUtility.getUniqueName() + ".png";
            FileUtility.writeBitmapToFile(context, mResultantNormalModeMask, "/rooms/" + roomFolderName, fileName);
            mResultantImageBitmapSavePath = "/rooms" + "/" + roomFolderName + "/" + fileName;
        }

        synchronized (mProjectionList) {
            for(Projection projection : mProjectionList){
                projection.save(context, roomFolderName);
            }
        }
    }

    public Projection getSelectedProjection() {
        return mSelectedProjection;
    }

    public boolean isNewProjectionAdded() {
        return mNewProjectionAdded;
    }

    public void setNewProjectionAdded(boolean mNewProjectionAdded) {
        this.mNewProjectionAdded = mNewProjectionAdded;
    }

    public boolean shouldCreateResultantMask() {
        return mShouldCreateResultantMask;
    }

    public void setShouldCreateResultantMask(boolean shouldCreateResultantMask) {
        mShouldCreateResultantMask = shouldCreateResultantMask;
    }

    public Projection getLastAddedProjection() {
        // Returns the most recently appended projection, or null when the list is empty.
        return (mProjectionList == null || mProjectionList.size() <= 0) ? null : mProjectionList.get(mProjectionList.size() - 1);
    }
}
