package com.hp.wallartsolutions2.livepreviewscreen.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.customview.Drawable;
import com.hp.wallartsolutions2.livepreviewscreen.customview.MagnifierView;
import com.hp.wallartsolutions2.livepreviewscreen.manager.PaintFactory;
import com.hp.wallartsolutions2.livepreviewscreen.manager.WallPaperBuilder;
import com.hp.wallartsolutions2.livepreviewscreen.manager.WallPosterBuilder;
import com.hp.wallartsolutions2.livepreviewscreen.manager.WallUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Represents the preview room wall.
 * <p/>
 * Handles touch events on the room wall.
 *
 */
public class PreviewWall implements Drawable, WallPaperBuilder.OnWallPaper, WallPosterBuilder.OnWallPoster {

    private final static String TAG = PreviewWall.class.getSimpleName();

    // Wall modes
    public enum PreviewWallMode {
        NoWallMode, WallEditMode, WallSelectedMode, WallCreatedMode, WallMarkMode
    }

    /**
     * Which design the wall shows. draw updates it in selected mode.
     */
    public enum PreviewWallObject {
        Empty, WallPaper, WallPoster
    }

    /**
     * Current preview room mode
     */
    private PreviewWallMode mPreviewWallMode;

    /**
     * Current point which is currently being touched and moved.
     * This might be either a movable point on the room wall or
     * the origin starting point X, Y for the wall poster.
     */
    private PointF mCurrentPoint = null;

    /**
     * Index of the wall point which is currently touched and dragged.
     */
    private int mTouchedPointIndex = -1;

    /**
     * Wall line index for the wall line which is currently touched and dragged.
     */
    private int mTouchedLinePointStartIndex = -1;

    /**
     * View width
     */
    private int mViewWidth = -1;

    /**
     * View height
     */
    private int mViewHeight = -1;

    /**
     * Flag to indicate whether the wall point is moving.
     */
    private boolean mIsTouchMove = false;

    /**
     * boolean to indicate if the wall has been modified (points added, removed, moved) during an editing session or not.
     */
    private boolean mIsDirted = false;

    /**
     * Flag to indicate whether wall exists for this room or not.
     */
    private boolean mWallExists = false;

    /**
     * The Wall Paper or Poster object. If either is not null, that indicates the presence of a design which has been applied to the wall.
     */
    private WallPaper mWallPaper = null;
    private WallPoster mWallPoster = null;

    /**
     * Currently selected design by user whose preview is shown to user on the touched surface.
     */
    private ProjectDetails mSelectedDesign = null;

    /**
     * The actual design image that is applied to the wall
     */
    private transient Bitmap mOriginalWallImageToApply = null;

    /**
     * Preview Room Bitmap - The bitmap which is the background image for the preview screen.
     */
    private transient Bitmap mRoomImage;

    /**
     * Flag to indicate whether the room has been successfully laid and is ready to be drawn.
     */
    private transient boolean mRoomReady = false;

    /**
     * Flag to indicate whether the wall has changed, thus requiring a save.
     */
    private transient boolean mSaveNeeded = false;

    /**
     * Flag to indicate whether user has touched the screen with two or more fingers to perform a multitouch event.
     */
    private transient boolean mIsMultiTouch = false;

    /**
     * Start X coordinate for the new wall position poster
     */
    private transient float mStartX;

    /**
     * Start Y coordinate for the new wall position poster
     */
    private transient float mStartY;

    /**
     * Point of origin for the wall poster.
     */
    private transient PointF mWallPosterOrigin;

    /**
     * A
     * flag to
     * determine
     * if the
     * current
     * wall
     * poster
     * mode is
     * showing the transformed image or on the original non-transformed poster image.
     */
    private transient boolean mIsWallPosterSelected = false;

    /**
     * Determines the offset from the pivot point for capturing touches to a pivot point on the room wall.
     */
    private transient float OFFSET;

    /**
     * Holds the room wall path region bounded by the intersection points
     */
    private transient Path mMarkerPath;

    /**
     * Paint object for rendering the resize points and handles.
     */
    private transient Paint mResizeHandlePaint;

    /**
     * Paint object for rendering the selected resize points and handles.
     */
    private transient Paint mResizeHandleSelectedPaint;

    /**
     * Application Context
     */
    private transient Context mContext;

    /**
     * Magnifier view object for Magnification support.
     */
    private transient MagnifierView mMagnifierView;

    /**
     * Magnifier State
     */
    private transient boolean mMagnifierStateEnabled;

    /**
     * Blue Line Paint object.
     */
    private transient Paint mLinePaintBlue;

    /**
     * Red Line
Paint object.
            */
    private transient Paint mLinePaintRed;

    /**
     * Used to determine the scroll/move slop across frames of the screen.
     */
    private final transient
    int mSlop;

    /**
     * Generic Handler
     */
    private transient Handler mHandler;

    /**
     * Translucent Paint object.
     */
    private transient Paint mTransulantPaint;

    /**
     * Arraylist holding the points marked on the image by user representing the room wall.
     */
    private ArrayList<PointF> mWallPoints = new ArrayList<PointF>();

    /**
     * Current Preview Wall Object Mode Type: WallPaper or WallPoster or Empty
     */
    private transient PreviewWallObject mPreviewWallObject = PreviewWallObject.Empty;

    /**
     * Popup which is shown to delete the wall poster.
     */
    private transient PopupWindow mPopupWindow;

    /**
     * A value indicating whether wall line ends intersect or not.
     * Check is performed when the wall is being marked.
     */
    private transient boolean mIsWallLinesIntersect;

    /**
     * A value indicating if the foreground mask image for the design is being generated or not.
     */
    private transient boolean mIsForegroundMaskTaskRunning = false;


    /**
     * Preview Wall Constructor for Instantiation.
     *
     * @param context
     */
    public PreviewWall(Context context) {
        initParams(context);

        setPreviewWallModeTo(PreviewWallMode.WallMarkMode);
        mRoomReady = true;

        // mSlop is final, so it is set only here and not in initParams.
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMagnifierView(MagnifierView magnifierView) {
        mMagnifierView = magnifierView;
    }

    public void setSelectedDesign(ProjectDetails selectedDesign) {
        mSelectedDesign = selectedDesign;
    }

    public boolean isWallLinesIntersect() {
        return mIsWallLinesIntersect;
    }

    public void setIsTouchMove(boolean touchMove) {
        mIsTouchMove = touchMove;
    }

    public void setIsForegroundMaskTaskRunning(boolean foregroundMaskTaskRunning) {
        this.mIsForegroundMaskTaskRunning = foregroundMaskTaskRunning;
    }

    /**
     * Updates the magnifier Active Flag and Enabled/Disabled state.
     */
    public void updateMagnifierState() {
        boolean isMagEnabled = PreferenceManager.getInstance(mContext).getBooleanPref("enable_disable_magnifier");
        mMagnifierStateEnabled = isMagEnabled;
    }

    public void resetTouchStartPos() {
        mStartX = 0;
        mStartY = 0;
        if (mWallPoster != null) {
            mWallPoster.setMoving(false);
        }
    }

    public boolean isMultiTouch() {
        return mIsMultiTouch;
    }

    public void setIsMultiTouch(boolean isMultiTouch) {
        this.mIsMultiTouch = isMultiTouch;
    }

    public boolean isWallPosterSelected() {
        return mIsWallPosterSelected;
    }

    public void setIsWallPosterSelected(boolean isWallPosterSelected) {
        this.mIsWallPosterSelected = isWallPosterSelected;
    }

    public void setIsDirted(boolean isDirted) {
        mIsDirted = isDirted;
    }

    public Path getMarkerPath() {
        return mMarkerPath;
    }

    public boolean isTouchMove() {
        return mIsTouchMove;
    }

    public ArrayList<PointF> getWallPoints() {
        return mWallPoints;
    }

    public PreviewWallMode getPreviewWallMode() {
        return mPreviewWallMode;
    }

    public void setPreviewWallObject(PreviewWallObject previewWallObject) {
        mPreviewWallObject = previewWallObject;
    }

    public PreviewWallObject getPreviewWallObject() {
        return mPreviewWallObject;
    }

    public void setTouchedPointIndex(PointF pointIndexToBeRemoved) {
        // contains and indexOf compare PointF by coordinates, so the first point with equal values
        // is chosen. When none matches, the previous index is kept.
        if (mWallPoints.contains(pointIndexToBeRemoved)) {
            mTouchedPointIndex = mWallPoints.indexOf(pointIndexToBeRemoved);
        }
    }

    /**
     * Determines whether or not a touch to the wall is on the wall poster or not.
     *
     * @param touchPoint Coordinates of the touch on the wall.
     * @return true if touch is on the wall poster, false otherwise.
     */
    public boolean isTouchOnWallPoster(PointF touchPoint) {
        if (mWallPoster != null) {
            RectF wallPosterRect = mWallPoster.getViewRect();
            if (wallPosterRect != null && wallPosterRect.contains(touchPoint.x, touchPoint.y)) {
                return true;
            }
        }
        return false;
    }

    private boolean isWallPosterOutOfBounds(float dx, float dy) {
        boolean isOutOfBounds = false;
        // Bounds are the bounding rectangle of the wall points, not the polygon. mWallPoster must
        // be non-null.
        RectF wallRect = WallUtil.getWallRectFromPoints(mWallPoints);
        RectF wallPosterViewRect = mWallPoster.getViewRect();

        if (wallPosterViewRect != null) {
            // Touching an edge already counts as outside, and a step that would cross is refused
            // as a whole rather than clamped.
            if (wallPosterViewRect.left + dx <= wallRect.left) {
                isOutOfBounds = true;
            }
            if (wallPosterViewRect.right + dx >= wallRect.right) {
                isOutOfBounds = true;
            }
            if (wallPosterViewRect.top + dy <= wallRect.top) {
                isOutOfBounds = true;
            }
            if (wallPosterViewRect.bottom + dy >= wallRect.bottom) {
                isOutOfBounds = true;
            }
        }
        return isOutOfBounds;
    }

    /**
     * Moves the wall poster by (dx,dy) pixels relative to the original position.
     *
     * @param point Coordinates to move the wall poster to.
     */
    private void moveWallPoster(PointF point) {
        if (mWallPosterOrigin != null) {
            float newX = point.x;
            float newY = point.y;

            // dx and dy are the step since the previous move, not since the drag began. Example:
            // origin (100,100) and touch (110,95) give dx = 10, dy = -5.
            float dx = newX - mWallPosterOrigin.x;
            float dy = newY - mWallPosterOrigin.y;

            if (!isWallPosterOutOfBounds(dx, dy)) {
                mWallPoster.moveToPosition(dx, dy);
            }

            // The origin follows the finger even when the step is rejected, so a blocked step is
            // dropped rather than stored up for later.
            mWallPosterOrigin.x = newX;
            mWallPosterOrigin.y = newY;
        }
    }


    /**
     * The line width is not updated.
     */
    public void updateWallPaintParams(float lineWidth) {
    }


    /**
     * Enables or disables projections
     *
     * @param showProjections true to enable projections, else false.
     */
    public void showProjections(final boolean showProjections) {
        Bundle data = new Bundle();
        data.putBoolean("enable_projection", showProjections);
        NotificationManager.getInstance().notifyObservers("notif_enable_projections", data);
    }

    /**
     * Sets the wall poster mode to orignial or transformed image.
     */
    public void switchWallPosterMode() {
        if (mWallPoster != null) {
            // Selecting shows the untransformed poster for dragging and hides projections.
            if (mIsWallPosterSelected) {
                mWallPoster.setOriginalImageSelected(true);
                showProjections(false);
            } else {
                mWallPoster.setMoving(false);
                // A dirty poster asks observers to recompute its mask and leaves the progress
                // dialog up. A clean one goes straight back to the transformed image.
                if (mWallPoster.isDirty()) {
                    // Notify mask calculation
                    NotificationManager.getInstance().notifyObservers("wall_poster_ready", null);
                } else {
                    DialogUtils.dismissProgress();
                    mWallPoster.setOriginalImageSelected(false);
                    showProjections(true);
                }
            }
        }
    }

    /**
     * Performs the actions when the user has touched the screen
     * for the first time to interact with the wall.
     * <p/>
     * 1. Mark mode: adds the first wall point.
     * <p/>
     * 2. Edit mode: finds the wall point or wall line that was touched.
     * <p/>
     * 3. Selected mode: selects or deselects the wall poster.
     *
     * @param touchPoint
     */
    public void
    onTouchDown(PointF
                        touchPoint) {
        switch (mPreviewWallMode) {
            case WallMarkMode:
                if (!mIsMultiTouch && mWallPoints.size() == 0) {
                    // Add the first wall point
                    addWallPoint(getPointOnImage(touchPoint));
                }
                break;

            case WallEditMode:
                // Both indices are cleared on every touch down, so a touch that hits nothing
                // leaves no point or line grabbed.
                mTouchedPointIndex = -1;
                mTouchedLinePointStartIndex = -1;
                // The line test runs only when no wall point is near, so a touch close to a vertex
                // grabs the vertex through mTouchedPointIndex.
                if (isTouchNearAnyWallPoint(touchPoint) || isTouchOnAnyLine(touchPoint)) {
                    // Either hit clears the line index again, so after a touch down only
                    // mTouchedPointIndex can remain set.
                    mTouchedLinePointStartIndex = -1;
                }
                break;

            case WallSelectedMode:
                if (mWallPoster != null && !mIsMultiTouch) {
                    mIsWallPosterSelected = isTouchOnWallPoster(touchPoint);
                    // 178 of 255 is about 70 % opacity, marking the poster as selected.
                    int alpha = mIsWallPosterSelected ? 178 : 255;
                    mWallPoster.setAlpha(alpha);
                    switchWallPosterMode();
                }
                break;

            case NoWallMode:
                break;

            case WallCreatedMode:
                break;
        }
        mCurrentPoint = touchPoint;
        // mMagnifierView must be set before the first touch, since it is used without a null
        // check.
        mMagnifierView.setPivote(touchPoint);
    }

    public void showMagnifier(boolean show) {
        // Shown only if asked for and enabled in preferences. Hiding also resets the magnifier.
        if (show && mMagnifierStateEnabled) {
            mMagnifierView.setVisibility(View.VISIBLE);
        } else {
            mMagnifierView.setVisibility(View.GONE);
            mMagnifierView.reset();
        }
    }

    /**
     * Performs the actions when the user moves the finger across the screen
     * while interacting with the wall.
     * <p/>
     * 1. Mark mode: the current touch point is kept to draw a line from the last wall point to it.
     * <p/>
     * 2. Edit mode: the touched wall point is moved to the current touch point.
     * <p/>
     * 3. Selected mode: starts moving the wall poster once the move exceeds the touch slop.
     *
     * @param touchPoint
     */

    public void onTouchMove(PointF touchPoint) {
        PointF touchedImagePoint = getPointOnImage(touchPoint);
        switch (mPreviewWallMode) {
            case WallMarkMode:
                if (mWallPoints.size() > 0) {
                    mCurrentPoint = touchedImagePoint;
                    showMagnifier(true);
                }
                break;

            case WallEditMode:
                if (mTouchedPointIndex != -1) {
                    mIsTouchMove = true;
                    replaceWallPointAtIndex(mTouchedPointIndex, touchedImagePoint);
                    mCurrentPoint = touchedImagePoint;
                    showMagnifier(true);
                }
                break;

            case WallSelectedMode:
                if (!mIsMultiTouch && mWallPoster != null && !mWallPoster.isMoving() && mWallPoster.isOriginalImageSelected()) {
                    float dx = Math.abs(mStartX - touchedImagePoint.x);
                    float dy = Math.abs(mStartY - touchedImagePoint.y);

                    // mStartX and mStartY hold the previous move position, with 0 meaning unset.
                    // The first move only records it, and a later move of more than mSlop on
                    // either axis starts the drag. A finger at x = 0 or y = 0 never starts one.
                    if (mStartX > 0 && mStartY > 0 && (dx > mSlop || dy > mSlop)) {
                        mWallPoster.setMoving(true);
                        mWallPosterOrigin = mWallPoster.getViewRectOrigin();
                    }
                    mStartX = touchedImagePoint.x;
                    mStartY = touchedImagePoint.y;
                }
                break;

            case NoWallMode:
                break;

            case WallCreatedMode:
                break;
        }
        mMagnifierView.setPivote(touchedImagePoint);
    }


    public void handleWallCreatedEvent(PointF wallTerminalPoint) {
        if (mPreviewWallMode == PreviewWallMode.WallMarkMode) {
            if (mIsWallLinesIntersect && wallTerminalPoint != null) {
                updatePointOnLineIntersection(wallTerminalPoint);
            }
            nofityWallCreationEvent(true);
            setPreviewWallModeTo(PreviewWallMode.WallCreatedMode);
            // A freshly created wall is not an edit, so the dirty flag is cleared but a save is
            // still requested.
            mIsDirted = false;
            setSavingNeededFlag(true);

            if (mWallPaper == null || mWallPoster == null) {
                NotificationManager.getInstance().notifyObservers("create_projection_mask_for_empty_wall", null);
            }
        }
        // Reset even outside mark mode, so a crossing found earlier never closes a later wall.
        mIsWallLinesIntersect = false;
    }

    /**
     * Performs the actions when the user lifts the finger from the screen.
     * <p/>
     * 1. Mark mode: adds the touch point as a wall point. In case the line to it intersects
     * the other lines of the wall, the wall is created.
     * <p/>
     * 2. Edit mode: ends moving the touched wall point.
     * <p/>
     * 3. Selected mode: ends moving the wall poster.
     *
     * @param touchPoint
     */

    public void onTouchUp(PointF touchPoint) {
        PointF touchOnImagePoint = getPointOnImage(touchPoint);
        switch (mPreviewWallMode) {
            case WallMarkMode:
                if (mWallPoints.size() > 0) {
                    if (ifLinesIntersect(touchOnImagePoint)) {
                        this.mIsWallLinesIntersect = true;
                        // The wall is closed here only if the caller has flagged the touch as a
                        // move through setIsTouchMove. Otherwise mIsWallLinesIntersect stays set
                        // so a double tap can finish the wall without dropping a point.
                        if (mIsTouchMove) {
                            handleWallCreatedEvent(touchOnImagePoint);
                        }
                    } else if (mPreviewWallMode == PreviewWallMode.WallMarkMode) {
                        // A point within 5 px of an existing point, or equal to one, is not added.
                        addWallPoint(touchOnImagePoint);
                        // Needs more than 3 entries after adding and the touch within OFFSET of
                        // the first point on both axes. The tapped entry, if it was added, is then
                        // dropped and the crossing flag set, so the outline closes on point 0
                        // instead of keeping a point beside it.
                        if (mWallPoints.size() > 3 && isTouchNearThePoint(mWallPoints.get(0), touchOnImagePoint)) {
                            if (mWallPoints.get(mWallPoints.size() - 1) == touchOnImagePoint) {
                                removeWallPointAtIndex(mWallPoints.size() - 1);
                            }
                            this.mIsWallLinesIntersect = true;
                        }
                    }

                    mIsTouchMove = false;
                    mCurrentPoint = null;
                }
                break;

            case WallEditMode:
                if (mTouchedPointIndex != -1 && mIsTouchMove) {
                    mIsTouchMove = false;
                    mCurrentPoint = null;
                }
                break;

            case WallSelectedMode:
                if (mWallPoster != null) {
                    mWallPoster.setMoving(false);
                }
                mStartX = 0;
                mStartY = 0;
                break;

            case NoWallMode:
                break;

            case WallCreatedMode:
                break;
        }
        showMagnifier(false);
    }

    public void onSingleTap(MotionEvent ev) {
        if (mPreviewWallMode == PreviewWallMode.WallCreatedMode) {
            setPreviewWallModeTo(PreviewWallMode.WallSelectedMode);
        }
    }

    public void setPreviewWallEditMode() {
        setPreviewWallModeTo(PreviewWallMode.WallEditMode);
        notifyInWallEditEvent(true);
    }

    /**
     * Handles a double tap on the wall.
     * <p/>
     * In mark mode, completes the wall when enough points are marked.
     * Otherwise, a double tap inside the wall and outside the wall poster toggles the wall edit mode.
     *
     * @param x x coordinate of the tap.
     * @param y y coordinate of the tap.
     */


    public void onDoubleTap(float x, float y) {
        if (mWallPoints.size() > 1) {
            if (mPreviewWallMode == PreviewWallMode.WallMarkMode) {
                // With no crossing pending, the last point is taken to be the one placed by the
                // first tap of the double tap, and it is removed.
                if (!mIsWallLinesIntersect) {
                    removeWallPointAtIndex(mWallPoints.size() - 1);
                }
                // A wall needs at least 3 points. Passing null means no trimming at a crossing.
                if (mWallPoints.size() > 2) {
                    handleWallCreatedEvent(null);
                    updateMarkerPath(mWallPoints);
                }
            } else if (isClickInsideWall(x, y) && !isTouchOnWallPoster(new PointF(x, y))) {
                if (mPreviewWallMode == PreviewWallMode.WallEditMode) {
                    onWallEditDoneEvent();
                } else {
                    setPreviewWallEditMode();
                }
            }
        }
        // Cleared on every double tap, whatever the mode, so a pending crossing never carries into
        // the next stroke.
        mIsWallLinesIntersect = false;
    }

    /**
     * Sets the current mode of the wall to the specified mode - Edit Mode, WallPaper /WallPoster Mode
     *
     * @param previewWallMode
     */
    public void setPreviewWallModeTo(PreviewWallMode previewWallMode) {
        mPreviewWallMode = previewWallMode;
        switch (mPreviewWallMode) {
            case WallSelectedMode:
                // Observers hear "wallpaper_set" or "wallpaper_unset" only when a design exists.
                if (mWallPaper != null || mWallPoster != null) {
                    NotificationManager.getInstance().notifyObservers("wallpaper_set", null);
                }
                break;
            case WallMarkMode:
            case WallEditMode:
            case WallCreatedMode:
            case NoWallMode:
                if (mWallPaper != null || mWallPoster != null) {
                    NotificationManager.getInstance().notifyObservers("wallpaper_unset", null);
                    NotificationManager.getInstance().notifyObservers("invalidate_room", null);
                }
                break;
        }
    }

    /**
     * Notifies observers whether the wall is in edit mode.
     */
    private static void notifyInWallEditEvent(boolean isInEditMode) {
        Bundle data = new Bundle();
        data.putBoolean("is_in_wall_edit_mode", isInEditMode);
        NotificationManager.getInstance().notifyObservers("in_wall_edit_mode", data);
    }

    /**
     * Displays delete popup on the wall
     *
     * @param viewClicked
     * @param point
     * @param itemsToShowIds
     */
    private void showWallPosterDeletePopup(View viewClicked, Point point, int... itemsToShowIds) {
        final LayoutInflater popupInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupLayout = popupInflater.inflate(R.layout.projection_edit_options_popup, null);

        if (popupLayout != null) {
            mPopupWindow = new PopupWindow(popupLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each id must exist in the popup layout, since findViewById results are used
            // unchecked.
            for (int buttonId : itemsToShowIds) {
                popupLayout.findViewById(buttonId).setVisibility(View.VISIBLE);
            }

            popupLayout.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteWallPoster();
                    mPopupWindow.dismiss();
                }
            });

            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            // A background drawable is set so touches outside the popup can dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            RectF r = mWallPoster.getViewRect();
            // Shown 10 px up and left of the poster's view rectangle. mWallPoster must be
            // non-null.
            mPopupWindow.showAtLocation(viewClicked, Gravity.NO_GRAVITY, (int) (r.left - 10), (int) (r.top - 10));
        }
    }


    /**
     * Long-press of the screen; no action is performed.
     *
     * @param ev
     */

    public void onLangPress(final MotionEvent ev) {
    }


    /**
     * Draws the actual room and the wall points
     */
    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the room is ready, a room image is set and at least one point
        // exists.
        if (mRoomReady && mRoomImage != null & mWallPoints.size() > 0) {
            final ArrayList<PointF> points = mWallPoints;
            // mMarkerPath is rebuilt every frame. isClickInsideWall reads whatever path the last
            // frame left.
            updateMarkerPath(mWallPoints);

            switch (mPreviewWallMode) {
                case WallMarkMode:
                    if (!mIsMultiTouch) {
                        if (points.size() == 1) {
                            canvas.drawPoint(points.get(0).x, points.get(0).y, mLinePaintBlue);
                        }
                        canvas.drawPath(mMarkerPath, mLinePaintBlue);
                        if (mCurrentPoint != null && points.size() > 0) {
                            PointF wallPoint = points.get(points.size() - 1);
                            PointF currPoint = getPointOnView(mCurrentPoint);
                            canvas.drawLine(wallPoint.x, wallPoint.y, currPoint.x, currPoint.y, mLinePaintRed);
                        }
                        if (mMagnifierView.getVisibility() == View.VISIBLE) {
                            mMagnifierView.setParams(PreviewWallMode.WallMarkMode, mCurrentPoint, mWallPoints, mTouchedPointIndex, mTouchedLinePointStartIndex, false);
                        }
                    }
                    break;

                case WallEditMode:
                    if (points.size() == 1) {
                        canvas.drawPoint(points.get(0).x, points.get(0).y, mLinePaintBlue);
                    } else {
                        canvas.drawPath(mMarkerPath, mLinePaintBlue);
                    }
                    drawResizedLines(canvas, points);
                    drawResizeHandles(canvas, points);
                    if (!mIsMultiTouch && mMagnifierView.getVisibility() == View.VISIBLE) {
                        mMagnifierView.setParams(PreviewWallMode.WallEditMode, mCurrentPoint, mWallPoints, mTouchedPointIndex, mTouchedLinePointStartIndex, true);
                    }
                    break;

                case WallSelectedMode:
                    if (mWallPaper != null) {
                        RectF roomRect = new RectF(0, 0, mRoomImage.getWidth(), mRoomImage.getHeight());
                        mWallPaper.draw(canvas, roomRect);
                        // Drawing also records which design is showing: the wallpaper wins over
                        // the poster when both are set.
                        mPreviewWallObject = PreviewWallObject.WallPaper;
                    } else if (mWallPoster != null) {
                        mWallPoster.setViewWidth(mViewWidth);
                        mWallPoster.setViewHeight(mViewHeight);
                        mWallPoster.draw(canvas);
                        mPreviewWallObject = PreviewWallObject.WallPoster;
                    } else {
                        mPreviewWallObject = PreviewWallObject.Empty;
                    }
                    break;

                case WallCreatedMode:
                    Path wallPath = getPathFromPoints(points);
                    // Dims everything outside the wall polygon. The clip is not saved or restored
                    // here, so it also applies to anything drawn later on this canvas in the same
                    // pass.
                    canvas.clipPath(wallPath, Region.Op.DIFFERENCE);
                    canvas.drawPaint(mTransulantPaint);
                    break;

                case NoWallMode:
                    break;
            }
        }
    }

    private void drawResizeHandles(Canvas canvas, ArrayList<PointF> points) {
        for (int i = 0, size = points.size(); i < size; i++) {
            PointF currentPoint = points.get(i);
            canvas.drawPoint(currentPoint.x, currentPoint.y, mResizeHandlePaint);
            if (i == mTouchedPointIndex) {
                canvas.drawCircle(currentPoint.x, currentPoint.y, 10, mResizeHandleSelectedPaint);
            } else if (i == mTouchedLinePointStartIndex) {
                PointF startPoint = points.get(i);
                // The highlighted line wraps from the last point back to point 0.
                PointF endPoint = i == points.size() - 1 ? points.get(0) : points.get(i + 1);
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, mLinePaintRed);
            }
        }
    }

    private void drawResizedLines(Canvas canvas, ArrayList<PointF> points) {
        if (mTouchedPointIndex != -1 && mIsTouchMove && mCurrentPoint != null) {
            float startX = 0, startY = 0, endX = 0, endY = 0;
            // Index 0 joins the last point and point 1, so at least two points are needed. An
            // index that matches no branch draws from (0,0).
            if (mTouchedPointIndex == 0) {
                startX = points.get(points.size() - 1).x;
                startY = points.get(points.size() - 1).y;
                endX = points.get(1).x;
                endY = points.get(1).y;
            } else if (mTouchedPointIndex == points.size() - 1) {
                startX = points.get(mTouchedPointIndex - 1).x;
                startY = points.get(mTouchedPointIndex - 1).y;
                endX = points.get(0).x;
                endY = points.get(0).y;
            } else if (mTouchedPointIndex > 0 && mTouchedPointIndex < points.size() - 1) {
                startX = points.get(mTouchedPointIndex - 1).x;
                startY = points.get(mTouchedPointIndex - 1).y;
                endX = points.get(mTouchedPointIndex + 1).x;
                endY = points.get(mTouchedPointIndex + 1).y;
            }
            PointF currPoint = getPointOnView(mCurrentPoint);
            canvas.drawLine(startX, startY, currPoint.x, currPoint.y, mLinePaintBlue);
            canvas.drawLine(endX, endY, currPoint.x, currPoint.y, mLinePaintBlue);
        }
    }

    /**
     * Adds a point when the user has marked the wall (drawn a line with his finger on the wall)
     *
     * @param point Coordinate of the point to be added.
     */
    private void addWallPoint(PointF point) {
        mIsDirted = true;
        if (isUniquePoint(point)) {
            mWallPoints.add(point);
        }
    }

    public void addWallPointAtIndex(int idx, PointF point) {
        mIsDirted = true;
        mWallPoints.add(idx, getPointOnImage(point));
    }

    public void addPointOnLine(PointF point){
       // Inserts after the touched line's start. For the closing edge (start = size - 1) that
       // appends, which is between the last point and point 0.
       addWallPointAtIndex(mTouchedLinePointStartIndex + 1, point);
       mTouchedLinePointStartIndex = -1;
    }

    public void onAddingPointOnLinePopupDismiss(){
        mTouchedLinePointStartIndex = -1;
    }

    /**
     * Removes the wall point from the room
     *
     * @param index
     */
    public void removeWallPointAtIndex(int index) {
        mIsDirted = true;
        // Only the upper bound is checked, so index must not be negative. validateWall still runs
        // when nothing was removed.
        if (index < mWallPoints.size()) {
            mWallPoints.remove(index);
        }
        // Fewer than 3 points removes both designs and returns to mark mode.
        validateWall();

        mCurrentPoint = null;
        mTouchedPointIndex = -1;
        mTouchedLinePointStartIndex = -1;
    }

    public void removeTouchedPoint(PointF pointIndexToBeRemoved){
        removeWallPointAtIndex(mTouchedPointIndex);
    }

    public void addNewPoint(PointF touchedPoint){
        // Inserts before the touched point, shifting it and later points up by one.
        // mTouchedPointIndex must not be -1.
        addWallPointAtIndex(mTouchedPointIndex, touchedPoint);
    }

    /**
     * Replaces the wall point at the specified index with the coordinates provided.
     *
     * @param index
     * @param pointToReplace Coordinates to be used.
     */
    private void replaceWallPointAtIndex(int index, PointF pointToReplace) {
        mIsDirted = true;
        mWallPoints.set(index, pointToReplace);
    }

    /**
     * Tests whether the point to be added to the list of points mapping the wall surface is in very proximity of the current point on wall.
     * This is used when user
     * has marked a wall point and the point to be added is too close to the mark point. Adding this point will result in an invalid wall.
     *
     * @param currPoint   Current point on wall
     * @param pointToAdd
     * @return true if the point is too close, otherwise false. Very close, 5 pixels.
     */
    private boolean isPointToAddNearCurrentPoint(PointF currPoint, PointF pointToAdd) {
        if (mPreviewWallMode == PreviewWallMode.WallMarkMode) {
            // Test if current mark point is nearby the one of the existing points on the wall mark. (5 pixels)
            float x1 = pointToAdd.x - 5;
            float y1 = pointToAdd.y - 5;
            float x2 = x1 + 10;
            float y2 = y1 + 10;

            // RectF.contains is half-open. Example: for pointToAdd (100,100) the box is
            // (95,95)–(105,105), so (95,100) counts as near but (105,100) does not. Outside mark
            // mode only exact duplicates are rejected.
            RectF rect = new RectF(x1, y1, x2, y2);
            if (rect.contains(currPoint.x, currPoint.y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests whether the point to be added is too close to any existing marked point on the wall.
     *
     * @param pointToAdd Coordinates of the point to be added.
     * @return true if the point is far enough to be added to the wall points collection and be unique at the same time
     */
    private boolean isUniquePoint(PointF pointToAdd) {
        boolean isUnique = true;
        for (PointF currPoint : mWallPoints) {
            if (currPoint.equals(pointToAdd.x, pointToAdd.y) || isPointToAddNearCurrentPoint(currPoint, pointToAdd)) {
                isUnique = false;
                break;
            }
        }

        return isUnique;
    }

    /**
     * Validates a wall by making sure it has 3 or more points.
     * In case the wall has fewer points, it is cleared and set back to mark mode.
     */
    private void validateWall() {
        if (mWallPoints.size() < 3) {
            notifyInWallEditEvent(false);
            deleteWallPaper();
            deleteWallPoster();
            nofityWallCreationEvent(false);
            setPreviewWallModeTo(PreviewWallMode.WallMarkMode);
            setSavingNeededFlag(true);
            // Must come last: deleteWallPaper and deleteWallPoster each turn projections on.
            showProjections(false);
        }
    }

    /**
     * Sets the alpha value for the designs.
     *
     * @param alphaValue
     */
    public void setAlphaValueToWallDesign(int alphaValue) {
        if (mWallPaper != null) {
            mWallPaper.setAlpha(alphaValue);
        }
        if (mWallPoster != null) {
            mWallPoster.setAlpha(alphaValue);
        }
        // The red marking line fades together with the designs.
        mLinePaintRed.setAlpha(alphaValue);
    }

    /**
     * Updates the path formed by joining the mapping points of the wall.
     *
     * @param points
     */
    private void updateMarkerPath(ArrayList<PointF> points) {
        if (mMarkerPath == null) {
            mMarkerPath = new Path();
        }
        // In mark mode a second finger discards every marked point. Since draw calls this each
        // frame, a multi-touch while marking restarts the outline.
        if (mIsMultiTouch && mPreviewWallMode == PreviewWallMode.WallMarkMode) {
            mWallPoints.clear();
        } else {
            mMarkerPath.reset();
            if (points.size() > 0) {
                mMarkerPath.moveTo(points.get(0).x, points.get(0).y);
                for (int i = 1; i < points.size(); i++) {
                    mMarkerPath.lineTo(points.get(i).x, points.get(i).y);
                }
                // The mark-mode path is left open so the user sees the polyline being drawn. Every
                // other mode closes it back to point 0.
                if (mPreviewWallMode != PreviewWallMode.WallMarkMode) {
                    mMarkerPath.lineTo(points.get(0).x, points.get(0).y);
                }
            }
        }
    }


    private void updatePointOnLineIntersection(PointF touchedPoint) {
        PointF intersectionPoint = null;
        int count = 0;

        // On exit, count is the number of segments tried, so the crossed segment starts at index
        // count - 1. Example: with points A, B, C, D, E, the stroke from E crosses C→D, so count
        // is 3. A and B are removed and C is replaced by the crossing X, leaving X, D, E. The
        // closing edge E→X then lies on the stroke the user drew.
        for (int i = 0; i < mWallPoints.size() - 1 && intersectionPoint == null; i++) {
            intersectionPoint = getLineIntersectionPoint(mWallPoints.get(i), mWallPoints.get(i + 1), mWallPoints.get(mWallPoints.size() - 1), touchedPoint);
            count++;
        }

        if (intersectionPoint != null) {
            // Remove all the points before the intersected line since now the side line of the wall gets a new termination point
            for (int i = 0; i < count - 1; i++) {
                // Each removal goes through removeWallPointAtIndex. That also runs validateWall
                // and clears mCurrentPoint and both touched indices.
                removeWallPointAtIndex(0);
            }
            replaceWallPointAtIndex(0, intersectionPoint);
        }
    }

    /**
     * Tests if a point is with the confines of the wall.
     *
     * @param touchedPoint
     * @return
     */
    public boolean isTouchWithinWall(PointF touchedPoint) {
        // Uses the bounding rectangle, so a touch in a corner of that rectangle but outside the
        // polygon still counts.
        RectF rect = WallUtil.getWallRectFromPoints(mWallPoints);
        return rect.contains(touchedPoint.x, touchedPoint.y);
    }

    /**
     * Test whether a user touch on the screen is near the actual wall point. Once a touch event on the screen is emitted, the coordinates of the click on the screen are converted to the pysical points and compared to determine if the touch-point is near the wall point. If yes, then that wall point is edited by user.
     *
     * @param pos
     * @param touchedPoint
     * @return
     */
    private boolean isTouchNearThePoint(PointF pos, PointF touchedPoint) {
        // A square of half-size OFFSET around pos, with the same half-open right and bottom edges.
        RectF rectF = new RectF(pos.x - OFFSET, pos.y - OFFSET, pos.x + OFFSET, pos.y + OFFSET);
        return rectF.contains(touchedPoint.x, touchedPoint.y);
    }

    /**
     * Tests if a touch-point on the screen to edit as actual wall point exists or not.
     *
     * @param touchedPoint Touched points screen coordinates that the user sees and clicks on with his fingers.
     * @return true if touch is near any point
     */
    public boolean isTouchNearAnyWallPoint(PointF touchedPoint) {
        boolean result = false;
        PointF point = getPointOnImage(touchedPoint);
        for (PointF pos : mWallPoints) {
            if (isTouchNearThePoint(pos, new PointF(point.x, point.y))) {
                mTouchedPointIndex = mWallPoints.indexOf(pos);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Tests if a point is nearby line on the wall
     *
     * @param point
     * @return true if touched point is near to the wall point
     */
    public boolean isTouchOnAnyLine(PointF point) {
        PointF touchPoint = getPointOnImage(point);
        PointF startPoint, endPoint;
        boolean requiredPathFound = false;
        Path path = new Path();
        Region r = new Region();
        RectF rectF = new RectF();

        // Includes the closing edge from the last point back to point 0. The first matching edge
        // wins and its start index is kept in mTouchedLinePointStartIndex.
        for (int i = 0; i < mWallPoints.size(); i++) {
            startPoint = mWallPoints.get(i);
            endPoint = i == mWallPoints.size() - 1 ? mWallPoints.get(0) : mWallPoints.get(i + 1);
            path.reset();
            // Builds a band around the edge by shifting both ends OFFSET to either side,
            // perpendicular to the edge. Example: edge (0,0)→(100,0) with OFFSET 20 gives corners
            // (0,-20), (100,-20), (100,20), (0,20), a band 20 px above and below.
            float edgeDx = endPoint.x - startPoint.x;
            float edgeDy = endPoint.y - startPoint.y;
            float edgeLen = (float) Math.hypot(edgeDx, edgeDy);
            float nx = edgeLen == 0 ? 0 : -edgeDy / edgeLen * OFFSET;
            float ny = edgeLen == 0 ? 0 : edgeDx / edgeLen * OFFSET;
            path.moveTo(startPoint.x - nx, startPoint.y - ny);
            path.lineTo(endPoint.x - nx, endPoint.y - ny);
            path.lineTo(endPoint.x + nx, endPoint.y + ny);
            path.lineTo(startPoint.x + nx, startPoint.y + ny);
            path.close();

            path.computeBounds(rectF, true);
            // Region.setPath needs a clip region, so the path bounds are used, truncated to ints
            // like the touch point.
            r.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            if (r.contains((int) touchPoint.x, (int) touchPoint.y)) {
                mTouchedLinePointStartIndex = i;
                requiredPathFound = true;
                break;
            }
        }

        return requiredPathFound;
    }

    /**
     * Test whether a wall line ends intersect or not.
     * Check is performed when the wall is being marked.
     *
     * @param touchedPoint
     * @return true if the wall lines intersect, otherwise false.
     */
    private boolean ifLinesIntersect(PointF touchedPoint) {
        PointF intersectionPoint = null;

        // Tests the pending segment, from the last wall point to touchedPoint, against each
        // earlier edge in order and stops at the first hit. With fewer than two points the loop
        // does not run and the result is false.
        for (int i = 0; i < mWallPoints.size() - 1 && intersectionPoint == null; i++) {
            intersectionPoint = getLineIntersectionPoint(mWallPoints.get(i), mWallPoints.get(i + 1), mWallPoints.get(mWallPoints.size() - 1), touchedPoint);
        }
        return intersectionPoint != null;
    }

    /**
     * Calculate the intersecting point for two intersecting or non-intersecting lines on the wall.
     *
     * @param firstPoint
     * @param secondPoint
     * @param lastPoint1
     * @param touchedPoint
     * @return
     */
    private PointF getLineIntersectionPoint(PointF firstPoint, PointF secondPoint, PointF lastPoint1, PointF touchedPoint) {
        PointF intersectionPoint = null;
        // The two segments are firstPoint→secondPoint (P + ua·r) and lastPoint1→touchedPoint (Q +
        // ub·s). u is the cross product r×s. When it is zero the segments are parallel or
        // collinear, and they count as not crossing even if they overlap.
        float u = (secondPoint.x - firstPoint.x) * (touchedPoint.y - lastPoint1.y) - (secondPoint.y - firstPoint.y) * (touchedPoint.x - lastPoint1.x);
        if (u == 0) {
            intersectionPoint = null;
        } else {
            // ua and ub are each segment's parameter at the crossing. Both must lie in [0, 1],
            // ends included. Example: (0,0)→(10,0) against (5,-5)→(5,5) gives u = 100, ua = 0.5
            // and ub = 0.5, so the crossing is at (5,0).
            float ua = ((lastPoint1.x - firstPoint.x) * (touchedPoint.y - lastPoint1.y) - (lastPoint1.y - firstPoint.y) * (touchedPoint.x - lastPoint1.x)) / u;
            float ub = ((lastPoint1.x - firstPoint.x) * (secondPoint.y - firstPoint.y) - (lastPoint1.y - firstPoint.y) * (secondPoint.x - firstPoint.x)) / u;
            if (ua < 0d || ua > 1d || ub < 0d || ub > 1d) {
                intersectionPoint = null;
            } else {
                // The segment ending where the new segment starts is the last wall edge. It always
                // meets the new segment at that shared point with ub = 0, so that contact is
                // ignored.
                if (lastPoint1.equals(secondPoint.x, secondPoint.y)) {
                    intersectionPoint = null;
                } else {
                    intersectionPoint = new PointF();
                    intersectionPoint.x = firstPoint.x + (ua * (secondPoint.x - firstPoint.x));
                    intersectionPoint.y = firstPoint.y + (ua * (secondPoint.y - firstPoint.y));
                }
            }
        }
        return intersectionPoint;
    }

    private void nofityWallCreationEvent(boolean isWallCreated) {
        this.mWallExists = isWallCreated;
        Bundle data = new Bundle();
        data.putBoolean("is_wall_created", isWallCreated);
        NotificationManager.getInstance().notifyObservers("wall_created", data);
    }

    public boolean isClickInsideWall(float x, float y) {
        boolean isInside = false;
        if (mMarkerPath != null) {
            Region r = new Region();
            RectF rectF = new RectF();
            mMarkerPath.computeBounds(rectF, true);
            // Region fills the path, so even an open mark-mode path is treated as closed.
            // Coordinates are truncated to ints.
            r.setPath(mMarkerPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            if (r.contains((int) x, (int) y)) {
                isInside = true;
            }
        }
        return isInside;
    }

    private void recycleBitmaps() {
        if (mOriginalWallImageToApply != null) {
            mOriginalWallImageToApply.recycle();
            mOriginalWallImageToApply = null;
        }

    }

    /**
     * Tests whether the user has applied designs to the wall.
     *
     * @return true if user has applied either wallpaper or wallposter to the wall
     */
    public boolean isWallHasDesigns() {
        return mWallPaper != null || mWallPoster != null;
    }

    /**
     * Deletes the wall paper from the wall.
     */
    public void deleteWallPaper() {
        if (mWallPaper != null){
            mWallPaper.clearData();
            mWallPaper = null;
        }
        mPreviewWallObject = PreviewWallObject.Empty;
        showProjections(true);
    }

    public void deleteWallPoster() {
        if (mWallPoster != null) {
            mWallPoster.clearData();
            mWallPoster = null;
        }
        mPreviewWallObject = PreviewWallObject.Empty;
        showProjections(true);
    }

    /**
     * Performs the required functions and procedures when the user has finished the editing of the wall.
     */
    public void onWallEditDoneEvent() {
        if (mIsDirted) {
            // Edited points invalidate both designs. They are rebuilt from the kept original
            // bitmap against the new points. The "leave edit mode" notice then comes from
            // handleDesignLoadEvent once the builder reports back.
            if (mWallPaper != null || mWallPoster != null) {
                deleteWallPaper();
                deleteWallPoster();
                // Rebuilds only while mOriginalWallImageToApply is still held. If it is gone, the
                // wall is simply left without a design.
                reCreateWallPaper();
            } else {
                notifyInWallEditEvent(false);
            }
            mIsDirted = false;
            setSavingNeededFlag(true);
        } else {
            notifyInWallEditEvent(false);
        }

        setPreviewWallModeTo(PreviewWallMode.WallSelectedMode);
    }

    /**
     * Get to know whether the wall is in edit mode or not.
     *
     * @return true if preview wall is in edit mode, otherwise false.
     */
    public boolean isInEditMode() {
        return mPreviewWallMode == PreviewWallMode.WallEditMode;
    }

    /**
     * Handle size changes to the wall i.e size changes to the view on which the room image and design is being projected
     * on.
     * Updates the view size and the wall points of the wall poster.
     *
     * @param w    New width
     * @param h    New height
     * @param oldw Old width
     * @param oldh old height
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewWidth = w;
        mViewHeight = h;
        if (mWallPoster != null) {
            mWallPoster.setViewWidth(mViewWidth);
            mWallPoster.setViewHeight(mViewHeight);
            mWallPoster.setWallPoints(mWallPoints);
        }
    }

    /**
     * Synthesize a path out of the points provided displayed over the current room.
     *
     * @param points
     * @return
     */
    private Path getPathFromPoints(ArrayList<PointF> points) {
        updateMarkerPath(points);
        return mMarkerPath;
    }

    /**
     * Scales the points recieved as parameter using the view dimensions and room dimensions to map the points on the room image.
     *
     * @return
     */
    private ArrayList<PointF> getImagePoints(ArrayList<PointF> pointsOnScreen) {
        // Needs onSizeChanged to have run, because mViewWidth and mViewHeight start at -1.
        // Example: image 2000×1500 and view 1000×750 give ratio 2, so (100,50) maps to (200,100).
        float xResizeRatio = (float) mRoomImage.getWidth() / (float) mViewWidth;
        float yResizeRatio = (float) mRoomImage.getHeight() / (float) mViewHeight;

        ArrayList<PointF> points = new ArrayList<>(pointsOnScreen.size());

        for (PointF item : pointsOnScreen) {
            PointF scaledPoint = new PointF(item.x * xResizeRatio, item.y
                    * yResizeRatio);
            points.add(scaledPoint);
        }
        return points;
    }

    /**
     * Scales the points received as parameter using the image dimensions and view dimensions to map the points on the view.
     *
     * @return
     */
    private ArrayList<PointF> getViewPoints(ArrayList<PointF> pointsOnImage) {
        // Inverse of getImagePoints. With the sizes above, (200,100) maps back to (100,50).
        float xResizeRatio = (float) mViewWidth / (float) mRoomImage.getWidth();
        float yResizeRatio = (float) mViewHeight / (float) mRoomImage.getHeight();

        ArrayList<PointF> points = new ArrayList<>(pointsOnImage.size());

        for (PointF item : pointsOnImage) {
            PointF scaledPoint = new PointF(item.x * xResizeRatio, item.y
                    * yResizeRatio);
            points.add(scaledPoint);
        }
        return points;
    }

    /**
     * Converts a point on the screen to a point on the room image.
     * Both use the same coordinates, so a copy of the point is returned.
     *
     * @return
     */
    public PointF getPointOnImage(PointF pointOnScreen) {
        // Returns a new object, so stored wall points do not move if the caller reuses its touch
        // PointF.
        return new PointF(pointOnScreen.x, pointOnScreen.y);
    }

    /**
     * Converts a point on the room image to a point on the screen.
     * Both use the same coordinates, so a copy of the point is returned.
     *
     * @return
     */
    private PointF getPointOnView(PointF pointOnImage) {
        return new PointF(pointOnImage.x, pointOnImage.y);
    }

    /**
     * Applies the specified design to the room.
     *
     * @param selectedDesign Contains the details for design selected by the user. This parameter uniquely identifies the design.
     */
    public void applySelectedDesignToWall(ProjectDetails selectedDesign) {
        // Blocks a second load while one is in progress. The flag is cleared for an unsupported
        // URL, when no bitmap could be read or fetched, and in the builder callbacks when they
        // deliver null. Otherwise it stays
        // set until setIsForegroundMaskTaskRunning(false).
        if (!mIsForegroundMaskTaskRunning) {
            mIsForegroundMaskTaskRunning = true;
            mSelectedDesign = selectedDesign;
            // The old original bitmap is recycled before the designs that may hold it are cleared.
            deleteOriginal();
            deleteWallPaper();
            deleteWallPoster();

            if (selectedDesign.isDefaultProject()) {
                fetchImageFromLocalStorage(selectedDesign);
            } else {
                String fileName = selectedDesign.getPreviewImageUrl();
                // Routing: a URL starting with "http" goes to the server. An empty or null URL, or
                // one starting with "/designs", is rebuilt from the design token and read locally.
                // Any other value loads nothing.
                if (!TextUtils.isEmpty(fileName) && !fileName.startsWith("/designs")) {
                    if (fileName.startsWith("http")) {
                        fetchImageFromServer(selectedDesign);
                    } else {
                        mIsForegroundMaskTaskRunning = false;
                    }
                } else {
                    // A fresh ProjectDetails carries only the category and the rebuilt preview
                    // URL. apply still uses mSelectedDesign's category later.
                    ProjectDetails pd = new ProjectDetails();
                    pd.setCategory(selectedDesign.getCategory());
                    pd.setPreviewImageUrl(StringUtils.createPreviewImageUrl(selectedDesign.getToken()));
                    fetchImageFromLocalStorage(pd);
                }
            }
        }
    }

    /**
     * Deletes an orignial image from memory
     */
    private void deleteOriginal() {
        if (mOriginalWallImageToApply != null && !mOriginalWallImageToApply.isRecycled()) {
            mOriginalWallImageToApply.recycle();
            mOriginalWallImageToApply = null;
        }
    }

    /**
     * Re-creates the design on the wall after the wall has been edited.
     */
    private void reCreateWallPaper() {
            if (mOriginalWallImageToApply != null) {
                DialogUtils.showProgress(mContext, mContext.getResources().getString(R.string.processing));
                apply(mSelectedDesign);
            }
    }

    /**
     * Applies the selected design to the wall and starts the background task to generate the wall paper or wall poster.
     *
     * @param selectedDesign
     */
    private void apply(ProjectDetails selectedDesign) {
        // With no bitmap no builder starts, so neither ready callback fires; the task flag is
        // cleared here instead.
        if (mOriginalWallImageToApply == null) {
            mIsForegroundMaskTaskRunning = false;
            return;
        }
        // "wallpaper" and "cutout" build a wallpaper; "poster" and "canvas" build a poster. Any
        // other category starts no builder. getCategory must be non-null.
        if (selectedDesign.getCategory().equals("wallpaper") || selectedDesign.getCategory().equals("cutout")) {
            initiateWallPaperBuilderTask(mOriginalWallImageToApply);
        } else if (selectedDesign.getCategory().equals("poster") || selectedDesign.getCategory().equals("canvas")) {
            initiateWallPosterBuilderTask(mOriginalWallImageToApply);
        }
    }

    private void initiateWallPaperBuilderTask(Bitmap imageToApply) {
        WallPaperBuilder wallPaperTask;
        wallPaperTask = new WallPaperBuilder(mContext);
        wallPaperTask.setListener(this);

        if (mRoomImage != null) {
            wallPaperTask.initParams(mWallPoints, imageToApply, mRoomImage.getWidth(), mRoomImage.getHeight());
            wallPaperTask.execute();
        }
    }

    private void initiateWallPosterBuilderTask(Bitmap imageToApply) {
        WallPosterBuilder wallPosterTask;
        wallPosterTask = new WallPosterBuilder(mContext);
        wallPosterTask.setListener(this);

        if (mRoomImage != null) {
            wallPosterTask.initParams(mWallPoints, imageToApply, mRoomImage, mSelectedDesign);
            wallPosterTask.execute();
        }
    }

    public Bitmap getOriginalImageToApply() {
        return mOriginalWallImageToApply;
    }

    /**
     * Fetches image from local storage.
     *
     * @param selectedDesign Selected design uniquely identifying the design by the user.
     */
    private void fetchImageFromLocalStorage(ProjectDetails selectedDesign) {
        DialogUtils.showProgress(mContext, mContext.getResources().getString(R.string.processing));
        new ImageFetcher(selectedDesign).execute();
    }

    /**
     * Fetches image from the server
     *
     * @param selectedDesign Selected design by the user.
     */
    private void fetchImageFromServer(final ProjectDetails selectedDesign) {
        DialogUtils.showProgress(mContext, mContext.getResources().getString(R.string.processing));
        String imageUrl = selectedDesign.getPreviewImageUrl();
        // The image is requested at the room image size, so mRoomImage must already be set.
        RequestHandler.getInstance().sendGetRequestForImage(imageUrl, mRoomImage.getWidth(), mRoomImage.getHeight(),
                new RequestHandler.ImageRequestCompletedCallback() {

                    @Override
                    public void onSuccess(Bitmap bitmap, String storageFileName) {
                        mOriginalWallImageToApply = bitmap;
                        apply(selectedDesign);
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // The builder is started on failure too, with whatever
                        // mOriginalWallImageToApply holds at that moment.
                        apply(selectedDesign);
                        DialogUtils.dismissProgress();
                    }
                });
    }

    private class ImageFetcher extends AsyncTask<Void, Void, Void> {
        private ProjectDetails selectedDesign;

        public ImageFetcher(ProjectDetails pd) {
            selectedDesign = pd;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String fileName = selectedDesign.getPreviewImageUrl();
            // Only the bundled asset path and "/designs" paths are read. Other names leave
            // mOriginalWallImageToApply as it is.
            if (fileName.startsWith("ExampleDesign/DefaultProjectPreview.png")) {
                try {
                    InputStream inputStream = mContext.getResources().getAssets().open(fileName);
                    // Runs off the main thread and writes the shared field directly. onPostExecute
                    // reads it back on the main thread.
                    mOriginalWallImageToApply = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileName.startsWith("/designs")) {
                mOriginalWallImageToApply = FileUtility.readBitmapFromPath(mContext, fileName);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            DialogUtils.dismissProgress();
            apply(selectedDesign);
        }
    }


    private void handleDesignLoadEvent() {
        notifyInWallEditEvent(false);
        setPreviewWallModeTo(PreviewWallMode.WallSelectedMode);
        setSavingNeededFlag(true);
        NotificationManager.getInstance().notifyObservers("invalidate_room", null);
    }

    /**
     * Callback from the background task that generates the wall paper.
     *
     * @param wallPaper
     */
    @Override
    public void onWallPaperReady(WallPaper wallPaper) {
        DialogUtils.dismissProgress();
        mWallPaper = wallPaper;

        // Any poster is removed only after the new wallpaper arrives, so the wall never holds both
        // designs.
        if (mWallPaper != null) {
            NotificationManager.getInstance().notifyObservers("clear_projection_mask", null);
            NotificationManager.getInstance().notifyObservers("create_projection_mask", null);
            deleteWallPoster();
        } else {
            mIsForegroundMaskTaskRunning = false;
        }
        // The mode switch and notifications run even when the builder returned null.
        mPreviewWallObject = PreviewWallObject.WallPaper;
        handleDesignLoadEvent();
    }


    /**
     * Callback from the background task that generates the wall poster.
     *
     * @param wallPoster
     */
    @Override
    public void onWallPosterReady(WallPoster wallPoster) {
        DialogUtils.dismissProgress();
        mWallPoster = wallPoster;

        if (mWallPoster != null) {
            NotificationManager.getInstance().notifyObservers("clear_projection_mask", null);
            deleteWallPaper();
            mWallPoster.setViewWidth(mViewWidth);
            mWallPoster.setViewHeight(mViewHeight);
            // The poster starts as the full room image size. It is marked dirty so the
            // "wall_poster_ready" observers compute its mask.
            mWallPoster.setWallPosterRect(new RectF(0,0,mRoomImage.getWidth(), mRoomImage.getHeight()));
            mWallPoster.setViewRect();
            mWallPoster.setIsDirty(true);
            NotificationManager.getInstance().notifyObservers("wall_poster_ready", null);
        } else {
            mIsForegroundMaskTaskRunning = false;
        }
        mPreviewWallObject = PreviewWallObject.WallPoster;
        handleDesignLoadEvent();
    }

    /**
     * Sets the room image onto which the projections are made.
     *
     * @param image
     */
    public void setRoomImage(Bitmap image) {
        mRoomImage = image;
        mMagnifierView.setRoomImage(image);
    }

    /**
     * Gets the current wall image, if user has applied either a wall paper or wall poster to it.
     *
     * @return Wall image in {@link Bitmap} format.
     */
    public Bitmap getWallImage() {
        // When both designs exist, the wallpaper image is returned.
        return mWallPaper != null ? mWallPaper.getTransformedImage() : (mWallPoster != null ? mWallPoster.getWallPosterImage() : null);
    }

    /**
     * Value objects initializaiton.
     *
     * @param context
     */
    public void initParams(Context context) {
        // Fields marked transient are rebuilt here, since Java serialization skips them.
        mContext = context;
        mSaveNeeded = false;
        // OFFSET is the hit radius for points and lines, in pixels, from the knob radius
        // dimension.
        OFFSET = context.getResources().getDimensionPixelSize(R.dimen.wall_point_knob_radius);

        mMarkerPath = new Path();
        mLinePaintBlue = PaintFactory.getPaint(PaintFactory.PaintType.WallMarkLineBlue);
        mLinePaintRed = PaintFactory.getPaint(PaintFactory.PaintType.WallMarkLineRed);
        mResizeHandlePaint = PaintFactory.getPaint(PaintFactory.PaintType.ResizeHandlePaint);
        mResizeHandleSelectedPaint = PaintFactory.getPaint(PaintFactory.PaintType.ResizeHandleSelectedPaint);
        mTransulantPaint = PaintFactory.getPaint(PaintFactory.PaintType.TransulantPaint);

        // A main-looper Handler, so posted work runs on the UI thread whichever thread calls this.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Memory cleanup utility on exit.
     */
    public void cleanUpOnExit() {
        mMarkerPath = null;
        mLinePaintBlue = null;
        mLinePaintRed = null;
        mResizeHandlePaint = null;
        mResizeHandleSelectedPaint = null;
        mTransulantPaint = null;

        // The original bitmap is recycled before the designs are cleared.
        recycleBitmaps();
        deleteWallPaper();
        deleteWallPoster();
    }

    /**
     * Clears all data to the preview wall to initial state.
     */
    public void reset() {
        mWallPoints.clear();
        mCurrentPoint = null;
        mSelectedDesign = null;
        mTouchedPointIndex = -1;
        mTouchedLinePointStartIndex = -1;
        mIsTouchMove = false;
        mIsDirted = false;

        deleteWallPaper();
        deleteWallPoster();
        recycleBitmaps();

        // The edit-mode notice is sent only when leaving edit mode. The wall-created notice is
        // always sent as false.
        if (mPreviewWallMode == PreviewWallMode.WallEditMode) {
            notifyInWallEditEvent(false);
        }
        nofityWallCreationEvent(false);
        setPreviewWallModeTo(PreviewWallMode.WallMarkMode);
        if (this.mMagnifierView != null) {
            this.mMagnifierView.reset();
        }
    }

    /**
     * Saves the wall-paper and wall poster bitmaps if their reference is not null.
     *
     * @param room
     */
    public void save(final Room room) {
        if (mWallPaper != null) {
            mWallPaper.save(mContext, "/rooms/" + room.getRoomIdentifier());
        }

        if (mWallPoster != null) {
            mWallPoster.save(mContext, "/rooms/" + room.getRoomIdentifier());
        }
    }

    /**
     * Method to initialize the room wall state and values when a room is loaded back and is ready to be displayed
     * on the live room preview screen.
     *
     * @param context Application context
     */
    public void initWallOnRoomLoad(Context context) {
        initParams(context);

        if (mWallExists) {
            // Posted instead of sent at once, so observers get the wall-created notice after the
            // current main-thread message finishes.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    nofityWallCreationEvent(mWallExists);
                }
            };
            if (mHandler != null){
                mHandler.post(runnable);
            }
            loadPreviewWallImageBitmaps(context);
            // Loaded on the calling thread. When both designs exist, the poster's original
            // replaces the wallpaper's in mOriginalWallImageToApply.
            loadPreviewWallPosterImageBitmaps(context);
        }
        mRoomReady = true;
    }

    /**
     * Loads the required wall paper images for the live preview screen when a room is loaded fro savings to disk.
     *
     * @param context
     */
    private void loadPreviewWallImageBitmaps(Context context) {
        if (mWallPaper != null) {
            mWallPaper.setTransformedImage(FileUtility.readBitmapFromPath(context, mWallPaper.getTransformedImagePath()));
            mOriginalWallImageToApply = FileUtility.readBitmapFromPath(context, mWallPaper.getOriginalImagePath());
            mWallPaper.setOriginalImage(mOriginalWallImageToApply);
        }
    }

    /**
     * Loads the required wall poster images for the live-preview screen when a room is loaded from savings to disk.
     *
     * @param context
     */
    private void loadPreviewWallPosterImageBitmaps(Context context) {
        if (mWallPoster != null) {
            mWallPoster.setTransformedWallPoster(FileUtility.readBitmapFromPath(context,mWallPoster.getTransformedImagePath()));
            mOriginalWallImageToApply = FileUtility.readBitmapFromPath(context, mWallPoster.getOriginalImagePath());
            mWallPoster.setOriginalImage(mOriginalWallImageToApply);
        }
    }

    /**
     * Check if the wall exists for the current room that is currently being managed by the live-room preview screen or not.
     *
     * @return true if wall exists, otherwise false.
     */
    public boolean isWallExists() {
        return mWallExists;
    }

    public void clearWallPoints() {
        if (mWallPoints != null) {
            mWallPoints.clear();
        }
    }

    /**
     * Sets the saving needed flag to indicate whether the current wall modifications need to be saved or not.
     *
     * @param savingNeeded
     */
    public void setSavingNeededFlag(boolean savingNeeded) {
        this.mSaveNeeded = savingNeeded;
    }

    /**
     * Determines whether the live preview room objects need to be saved to disk or not.
     *
     * @return
     */
    public boolean isSavingNeeded() {
        return mSaveNeeded;
    }

    /**
     * Gets the wall paper object.
     *
     * @return Wall paper object.
     */

    public WallPaper getWallpaper() {
        return mWallPaper;
    }

    /**
     * Gets the wall poster object.
     *
     * @return Wall poster object.
     */

    public WallPoster getWallPoster() {
        return mWallPoster;
    }
}
