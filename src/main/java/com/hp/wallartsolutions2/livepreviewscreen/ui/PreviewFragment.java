/*
 * Shows a room photo in a zoomable RoomView, with a PreviewWall the user outlines and decorates
 * and a ForegroundProjection holding projections that mask objects standing in front of the wall.
 * onTouch maps each view pixel to image coordinates through the inverse of the RoomView image
 * matrix, then routes it by drawer mode and projection mode to the wall, the wall poster or the
 * projections; a GestureDetector adds double-tap, long-press popups and single taps. Named
 * notifications arrive through update and switch modes, reset views or start background work. Mask
 * building, room-size poster rendering and share-image saving run as AsyncTasks that end in
 * handleMaskCompletedResult, where mForegroundTaskMode picks refresh, save or share.
 */
package com.hp.wallartsolutions2.livepreviewscreen.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.customview.CustomFrameLayout;
import com.hp.wallartsolutions2.livepreviewscreen.customview.Drawable;
import com.hp.wallartsolutions2.livepreviewscreen.customview.MagnifierView;
import com.hp.wallartsolutions2.livepreviewscreen.customview.RoomView;
import com.hp.wallartsolutions2.livepreviewscreen.customview.RoomView.RoomViewAdapter;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.AutomaticProjection;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.ForegroundProjection;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.Projection;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.Projection.Editable;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.ProjectionFactory;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.RefillProjection;
import com.hp.wallartsolutions2.livepreviewscreen.manager.BitmapLoaderTask;
import com.hp.wallartsolutions2.livepreviewscreen.manager.BitmapLoaderTask.OnBackgroundImageBitmapListener;
import com.hp.wallartsolutions2.livepreviewscreen.manager.RoomManager;
import com.hp.wallartsolutions2.livepreviewscreen.manager.WallUtil;
import com.hp.wallartsolutions2.livepreviewscreen.model.PreviewWall;
import com.hp.wallartsolutions2.livepreviewscreen.model.PreviewWall.PreviewWallMode;
import com.hp.wallartsolutions2.livepreviewscreen.model.PreviewWall.PreviewWallObject;
import com.hp.wallartsolutions2.livepreviewscreen.model.Room;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.livepreviewscreen.model.WallPoster;

import java.util.ArrayList;

/**
 * Serves as its own touch listener, notification observer, background-bitmap listener, RoomView
 * adapter and room-loaded listener. All of these callbacks read and write the same fields below,
 * so a change made by one path, such as clearing mCurrentProjection, is seen by every other path.
 */
public class PreviewFragment extends Fragment implements OnTouchListener, NotificationManager.Observer,
        OnBackgroundImageBitmapListener, RoomViewAdapter, RoomManager.OnRoomLoadedListener {

    private static final String TAG = PreviewFragment.class.getSimpleName();

    /**
     * Starts in SourceSelectionMode. In that mode onTouch skips the gesture detector and
     * single-touch handling, so only two-finger zoom and the wall poster receive touches until the
     * drawer reports another mode.
     */
    private PreviewDrawerFragment.DrawerMode mCurrentDrawermode = PreviewDrawerFragment.DrawerMode.SourceSelectionMode;
    /**
     * None means touches in the foreground drawer mode go to the preview wall. Automatic, Manual
     * and Refill create or edit projections instead.
     */
    private Projection.ProjectionType mCurrentProjectionMode = Projection.ProjectionType.None;
    private PreviewWall mPreviewWall;
    /**
     * Replaced by the room's own instance in initForegroundProjection when a saved room finishes
     * loading.
     */
    private ForegroundProjection mForegroundProjection = null;
    /**
     * Projection being drawn by the current gesture. It is created on touch down, grown on move,
     * added on touch up and then set back to null.
     */
    private Projection mCurrentProjection = null;
    /**
     * When arguments supply a RoomDetail, the room is loaded asynchronously instead of being
     * created empty by initRoom.
     */
    private RoomDetail mRoomDetailToEdit = null;
    private RoomView mRoomView;
    private Activity mActivity;
    private Room mRoom;
    /**
     * Bounds of the room image in image coordinates, (0, 0, intrinsic width, intrinsic height). It
     * stays null until a background bitmap arrives, and while it is null the off-image check in
     * onTouch is skipped.
     */
    private RectF mRoomImageRect;
    private GestureDetector mGestureDetector = new GestureDetector(getActivity(), new RoomViewGestureListener());
    private CustomFrameLayout mPreviewContainer;
    private PopupWindow mPopupWindow;
    /**
     * Last projection whose change requires a new resultant mask. clearResultantMaskCreationFlag
     * turns the rebuild request off only while this is null.
     */
    private Projection mProjectionForMaskApply;
    /**
     * Projection chosen for editing through the edit button or a double tap. In Automatic mode a
     * drag moves it or resizes it instead of drawing a new projection.
     */
    private Projection mSelectedProjection;
    private MagnifierView mMagnifier;
    /**
     * Kept so that a new mask task is not started while this one is still RUNNING.
     */
    private AsyncTask<ForegroundProjection, Void, Void> mCreateMaskTask;
    /**
     * Kept so that a second room-size poster render is not started while one is RUNNING.
     */
    private AsyncTask<WallPoster, Void, Bitmap> mRoomSizeWallPosterBitmapTask;
    /**
     * Set on the first ACTION_DOWN and never cleared here, so move events are processed only after
     * at least one down has been seen.
     */
    private boolean mIsMoveInitiated;
    /**
     * Minimum width and height, in image units, for an Automatic projection to be kept. For
     * example a 40 by 25 box is dropped because 25 < 30.
     */
    private final int PROJECTION_DIMEN_LIMIT = 30;
    /**
     * Latest touch in view pixels. It is used for the slop test and for placing the magnifier.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * Change since the previous event in image coordinates. checkForOutOfBoundsFromRoomImageRect
     * may zero either axis before moveAutomaticProjection applies it.
     */
    private float mRawTouchDx;
    private float mRawTouchDy;
    /**
     * View-pixel position of the last ACTION_DOWN. Moves never update it, so the slop test
     * measures distance from the start of the gesture.
     */
    private float mPrevTouchX;
    private float mPrevTouchY;
    /**
     * Image-coordinate position of the previous event. It is updated on every move so the raw
     * deltas are per event.
     */
    private float mPrevRawTouchX;
    private float mPrevRawTouchY;
    /**
     * Limits the enable_reset_button notification from onTouchDown to the first wall-marker touch
     * after a reset.
     */
    private boolean mIsResetButtonEnabled = false;
    /**
     * One-shot request for a resultant-mask rebuild. setResultantMaskFlagForNewProject consumes it
     * when a projection mode is entered.
     */
    private boolean mIsNewProjectSet;
    /**
     * The default of 40 is replaced by the magnifier_margin dimension in onActivityCreated.
     */
    private int mMagnifierMargin = 40;
    /**
     * Set when a second finger lands while a projection is being drawn. addCurrentProjection then
     * deletes that projection right after adding it, so a pinch cancels the stroke.
     */
    private boolean mDeleteCurrentProjection = false;
    private float mTouchSlop;
    /**
     * Tells the long-press popup buttons which object they act on.
     */
    private WallEditMode mWallEditMode = WallEditMode.NONE;
    /**
     * Chooses what handleMaskCompletedResult does once a mask or poster task chain ends. It is
     * reset to Normal after every completion.
     */
    private ForegroundTaskMode mForegroundTaskMode = ForegroundTaskMode.Normal;

    public PreviewFragment() {
        super();
    }

    /**
     * Registration happens here and is undone in cleanUp from onDestroy, so this observer lasts
     * for the whole fragment lifetime, longer than the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomManager.getInstance().setOnRoomLoadedListener(this);
        registerForNotifications();
    }

    /**
     * Inflates the preview layout and configures the drawing views. Turning off setWillNotDraw
     * lets the container run its own onDraw, and turning off child and padding clipping lets
     * children such as the magnifier draw outside their bounds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View previewView = inflater.inflate(R.layout.preview_fragment_layout, container, false);
        if (previewView != null) {
            mRoomView = (RoomView) previewView.findViewById(R.id.drawing_view);
            mPreviewContainer = (CustomFrameLayout) previewView.findViewById(R.id.preview_container);
            mPreviewContainer.setWillNotDraw(false);
            mPreviewContainer.setClipChildren(false);
            mPreviewContainer.setClipToPadding(false);

            mRoomView.setDrawingCacheEnabled(true);
            // Zoom stays between 1x, the fitted image, and 5x.
            mRoomView.setMaxZoom(5.0F);
            mRoomView.setMinZoom(1.0F);
            mRoomView.setOnTouchListener(this);
            mRoomView.setRoomViewAdapter(this);

            mMagnifier = (MagnifierView) previewView.findViewById(R.id.magnifier_view);
            mMagnifier.initialize();
        }
        return previewView;
    }

    /**
     * Builds an empty room whose preview wall and foreground projection are attached to it. Used
     * when there is no RoomDetail to edit; the magnifier starts hidden.
     */
    public void initRoom() {
        mRoom = new Room();
        mPreviewWall = new PreviewWall(mPreviewContainer.getContext());
        mPreviewWall.setMagnifierView(mMagnifier);
        mPreviewWall.showMagnifier(false);
        mRoom.setPreviewWall(mPreviewWall);
        mForegroundProjection = new ForegroundProjection();
        mRoom.setForegroundProjection(mForegroundProjection);
    }

    /**
     * Runs after the view exists, so mPreviewContainer is available for initRoom or the room load.
     * The touch slop is cached here because handleSingleTouchEvent needs it on every move.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The parcel key must match the key used by whoever builds the fragment arguments.
            setRoomForEdit((RoomDetail) getArguments().getParcelable("com.hp.wallartsolutions2.room_details"));
        }

        if (mRoomDetailToEdit != null) {
            loadRoomFromRoomDetail();
        } else {
            initRoom();
        }

        mMagnifierMargin = getResources().getDimensionPixelOffset(R.dimen.magnifier_margin);
    }

    public void setRoomForEdit(RoomDetail roomDetail) {
        mRoomDetailToEdit = roomDetail;
    }

    /**
     * Shows a progress dialog and asks RoomManager to build the room. This fragment is the
     * room-loaded listener, and onRoomReadyToLoad dismisses the dialog.
     */
    public void loadRoomFromRoomDetail() {
        DialogUtils.showProgress(mActivity, getResources().getString(R.string.loading));
        RoomManager.getInstance().createRoomFromRoomDetail(mPreviewContainer.getContext(), mRoomDetailToEdit);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Each name registered here is matched by a string comparison in update. A name added on only
     * one side is silently ignored.
     */
    private void registerForNotifications() {
        NotificationManager.getInstance().addObserver("drawer_mode_changed", this);
        NotificationManager.getInstance().addObserver("set_background_image", this);
        NotificationManager.getInstance().addObserver("foreground_selection_mode_changed", this);
        NotificationManager.getInstance().addObserver("room_reset", this);
        NotificationManager.getInstance().addObserver("reset_roomview", this);
        NotificationManager.getInstance().addObserver("wall_edit_done", this);
        NotificationManager.getInstance().addObserver("roomview_size_changed", this);
        NotificationManager.getInstance().addObserver("invalidate_room", this);
        NotificationManager.getInstance().addObserver("wallpaper_set", this);
        NotificationManager.getInstance().addObserver("wallpaper_unset", this);
        NotificationManager.getInstance().addObserver("wall_image_selected", this);
        NotificationManager.getInstance().addObserver("save_share", this);
        NotificationManager.getInstance().addObserver("create_projection_mask", this);
        NotificationManager.getInstance().addObserver("clear_projection_mask", this);
        NotificationManager.getInstance().addObserver("magnifier_state_changed", this);
        NotificationManager.getInstance().addObserver("wall_poster_ready", this);
        NotificationManager.getInstance().addObserver("notif_enable_projections", this);
        NotificationManager.getInstance().addObserver("create_projection_mask_for_empty_wall", this);
        NotificationManager.getInstance().addObserver("set_wall_image", this);
    }

    /**
     * Puts the magnifier on the half of the view opposite the finger so it does not cover the
     * touched point. With a 1000 px view, a touch at x = 300 sends it right and x = 700 sends it
     * left; exactly 500 leaves it where it is. It expects view pixels, not image coordinates.
     */
    private void setMagnifierViewPosition(PointF touchedPoint) {
        float touchedPointX = touchedPoint.x;
        float touchedPointY = touchedPoint.y;
        if (mRoomView != null) {
            int halfWidth = mRoomView.getWidth() / 2;
            if (touchedPointX < halfWidth) {
                setMagnifierPositionTo(Gravity.RIGHT);
            } else if (touchedPointX > halfWidth) {
                setMagnifierPositionTo(Gravity.LEFT);
            }
        }
    }

    /**
     * Keeps equal left, top and right margins and pins the magnifier to the top of the frame on
     * the chosen side.
     */
    private void setMagnifierPositionTo(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMagnifier.getLayoutParams();
        params.leftMargin = mMagnifierMargin;
        params.topMargin = mMagnifierMargin;
        params.rightMargin = mMagnifierMargin;
        params.gravity = position | Gravity.TOP;
        mMagnifier.setLayoutParams(params);
    }

    /**
     * Undoes the current zoom and pan by inverting the RoomView image matrix. For a matrix scaling
     * by 2 and translating x by 100, the view point (300, 50) maps to image point (100, 25). If
     * the matrix cannot be inverted, invert leaves imageMatrix as identity and the point comes
     * back unchanged.
     */
    public float[] getTouchViewPosition(float touchX, float touchY) {
        float[] scaledPoints = new float[]{touchX, touchY};
        Matrix imageMatrix = new Matrix();
        Matrix scaledMatrix = mRoomView.getImageMatrix();
        scaledMatrix.invert(imageMatrix);
        imageMatrix.mapPoints(scaledPoints);
        return scaledPoints;
    }

    /**
     * Snaps a dragged wall point to the image edge when it is dropped within 5 image units of it.
     * With an image 800 wide, x = 3 becomes 0 and x = 797 becomes 800. Each edge that matches
     * calls onTouchUp again, so a corner drop gives two calls and the second carries both snapped
     * coordinates.
     */
    private void restrictWallLineBounds(PointF touchViewPoint) {
        PointF newPoint = new PointF();
        newPoint.x = touchViewPoint.x;
        newPoint.y = touchViewPoint.y;
        // Perform Left Bounds Check
        if (touchViewPoint.x <= mRoomImageRect.left + 5) {
            newPoint.x = mRoomImageRect.left;
            mPreviewWall.onTouchUp(newPoint);
        }

        // Perform right Bounds Check
        if (touchViewPoint.x >= mRoomImageRect.right - 5) {
            newPoint.x = mRoomImageRect.right;
            mPreviewWall.onTouchUp(newPoint);
        }

        // Perform top Bounds Check
        if (touchViewPoint.y <= mRoomImageRect.top + 5) {
            newPoint.y = mRoomImageRect.top;
            mPreviewWall.onTouchUp(newPoint);
        }

        // Perform bottom bounds check
        if (touchViewPoint.y >= mRoomImageRect.bottom - 5) {
            newPoint.y = mRoomImageRect.bottom;
            mPreviewWall.onTouchUp(newPoint);
        }
    }

    /**
     * A second finger cancels any projection being drawn by marking it for deletion. If the
     * poster's original image is selected, the pinch goes to the container, otherwise it goes to
     * RoomView zoom with edit mode turned off.
     */
    private void handleMultiTouchEvent(MotionEvent event) {
        if (mCurrentProjection != null) {
            mDeleteCurrentProjection = true;
        }

        WallPoster wallPoster = mPreviewWall.getWallPoster();
        if (wallPoster != null && wallPoster.isOriginalImageSelected()) {
            mPreviewWall.setIsMultiTouch(true);
            mPreviewContainer.onTouchEvent(event);
        } else {
            mPreviewWall.setIsMultiTouch(true);
            mRoomView.setIsInEditMode(false);
            mRoomView.onTouchEvent(event);
        }

        mRoomView.invalidate();
    }

    /**
     * Uses a union test to keep the selected projection inside the room image. If the moved rect
     * stays inside, the union equals the image rect; any axis where the union grows gets its delta
     * zeroed. With an image 1000 wide, a projection at left 10 and dx = -20 lands at -10, the
     * union width becomes 1010, so dx becomes 0.
     */
    private void checkForOutOfBoundsFromRoomImageRect() {
        if (mSelectedProjection != null) {
            RectF unionRect = new RectF(mRoomImageRect);
            RectF selectedProjRect = mSelectedProjection.getRect();
            // Orders the projection's rect before copying, so an inverted left/right or top/bottom
            // pair does not distort the union.
            WallUtil.makeOrderedRect(selectedProjRect);
            RectF projectionRect = new RectF(selectedProjRect);
            projectionRect.offset(mRawTouchDx, mRawTouchDy);
            unionRect.union(projectionRect);

            if (unionRect.width() != mRoomImageRect.width()) {
                mRawTouchDx = 0F;
            }

            if (unionRect.height() != mRoomImageRect.height()) {
                mRawTouchDy = 0F;
            }
        }
    }

    /**
     * Tracks two coordinate sets: view pixels for the slop test and magnifier placement, and image
     * coordinates for the deltas passed to projections. While a popup is showing, up and move
     * events are dropped, but down events are still recorded.
     */
    private void handleSingleTouchEvent(MotionEvent event, PointF touchViewPoint) {
        mTouchX = event.getX();
        mTouchY = event.getY();

        float rawTouchX = touchViewPoint.x;
        float rawTouchY = touchViewPoint.y;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevTouchX = mTouchX;
                mPrevTouchY = mTouchY;
                mPrevRawTouchX = rawTouchX;
                mPrevRawTouchY = rawTouchY;
                mIsMoveInitiated = true;
                onTouchDown(touchViewPoint);
                break;
            // The selected projection stops moving before onTouchUp, so onTouchUp sees a finished
            // move.
            case MotionEvent.ACTION_UP: {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                } else {
                    if (mSelectedProjection != null) {
                        mSelectedProjection.setIsMoving(false);
                    }
                    onTouchUp(touchViewPoint);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                } else {
                    // Order matters: the deltas are computed and the previous raw position updated
                    // first, then clamped, then used by onTouchMove.
                    if (mIsMoveInitiated) {
                        mRawTouchDx = rawTouchX - mPrevRawTouchX;
                        mRawTouchDy = rawTouchY - mPrevRawTouchY;
                        float dx = mTouchX - mPrevTouchX;
                        float dy = mTouchY - mPrevTouchY;
                        mPrevRawTouchX = rawTouchX;
                        mPrevRawTouchY = rawTouchY;

                        checkForOutOfBoundsFromRoomImageRect();

                        onTouchMove(touchViewPoint);

                        // Marks real movement only after the finger has gone past the slop from
                        // the down position. For example, with a slop of 16 px, a 20 px drag sets
                        // the moving flags and a 10 px wobble does not.
                        if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                            if (mSelectedProjection != null) {
                                mSelectedProjection.setIsMoving(true);
                            }
                            mPreviewWall.setIsTouchMove(true);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Finishes the projection being drawn when the finger leaves the image. Manual and Refill
     * strokes end at their last recorded path point, and Automatic is added without an end point.
     * The field is then cleared so later moves cannot extend it.
     */
    private void setCurrentProjectionEndPoint() {
        if (mCurrentProjection != null) {
            switch (mCurrentProjectionMode) {
                case Manual:
                case Refill: {
                    ArrayList<PointF> pointsList = mCurrentProjection.getPathPoints();
                    // An empty path is not added, but the field is still cleared below.
                    if (pointsList != null && pointsList.size() > 0) {
                        PointF endPoint = pointsList.get(pointsList.size() - 1);
                        addCurrentProjection(endPoint);
                        handleCurrentProjectionMaskCreationCase();
                    }
                    break;
                }
                case Automatic: {
                    addCurrentProjection(null);
                    break;
                }
            }
            mCurrentProjection = null;
        }
    }

    /**
     * Ends an Automatic resize at its last resize point instead of at the off-image touch.
     */
    private void stopSelectedProjectionResize() {
        if (mSelectedProjection != null && mSelectedProjection instanceof AutomaticProjection && mSelectedProjection.isResizing()) {
            PointF resizePoint = ((AutomaticProjection) mSelectedProjection).getCurrentResizePoint();
            stopResize(resizePoint);
        }
    }

    /**
     * Wraps getTouchViewPosition so callers get image coordinates as a PointF.
     */
    private PointF getTouchViewPoint(float touchX, float touchY) {
        float[] touchViewPos = getTouchViewPosition(touchX, touchY);
        return new PointF(touchViewPos[0], touchViewPos[1]);
    }

    /**
     * Entry point for RoomView touches. Two pointers go straight to zoom handling. A selected
     * original poster image receives every other event in addition to normal routing. A drop after
     * a wall drag is snapped to the image edges. Touches outside the image finish the current
     * projection and return false; the rest reach the gesture detector and single-touch handling
     * only outside SourceSelectionMode.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean proceed = true;
        if (event.getPointerCount() == 2) {
            handleMultiTouchEvent(event);
            return proceed;
        }

        PointF touchViewPoint = getTouchViewPoint(event.getX(), event.getY());

        WallPoster wallPoster = mPreviewWall.getWallPoster();
        if (wallPoster != null && wallPoster.isOriginalImageSelected()) {
            wallPoster.onTouchEvent(event, touchViewPoint);
            mRoomView.invalidate();
        }

        mPreviewWall.setIsMultiTouch(false);

        if (mPreviewWall.isInEditMode()) {
            mRoomView.setIsInEditMode(true);
        }

        int action = event.getAction();
        // Snapping applies only when the wall reported a drag, so a tap near the edge does not
        // move a wall point.
        if (action == MotionEvent.ACTION_UP && mPreviewWall.isTouchMove()) {
            restrictWallLineBounds(touchViewPoint);
            mPreviewWall.resetTouchStartPos();
        }

        // Runs after the wall snap above, so an edge drop outside the image still reaches the wall
        // before the event is rejected here.
        if (mRoomImageRect != null && !mRoomImageRect.contains(touchViewPoint.x, touchViewPoint.y)) {
            setCurrentProjectionEndPoint();
            stopSelectedProjectionResize();
            proceed = false;
            return proceed;
        }

        if (mCurrentDrawermode != PreviewDrawerFragment.DrawerMode.SourceSelectionMode) {
            mGestureDetector.onTouchEvent(event);
            handleSingleTouchEvent(event, touchViewPoint);
        }
        return proceed;
    }

    /**
     * The factory chooses the projection class from the current mode and receives the room image
     * bitmap. The touch point becomes the projection's start point.
     */
    private void createNewProjection(PointF point) {
        mCurrentProjection = ProjectionFactory.createNew(getActivity(), mRoom.getRoomImageBitmap(), mCurrentProjectionMode);
        mCurrentProjection.setStartPoint(point);
    }

    /**
     * Edit mode is on only when the touch hits the resize knob or the selected projection. Any
     * other touch starts a new drawing.
     */
    private void setForegroundProjectionEditMode(PointF point) {
        if (mForegroundProjection.isTouchOnResizeKnob(point) || mForegroundProjection.isPointOnSelectedProjection(point)) {
            mForegroundProjection.setIsInEditMode(true);
        } else {
            mForegroundProjection.setIsInEditMode(false);
        }
    }

    /**
     * Clears both flags on an unfinished projection so a new Automatic touch starts from a neutral
     * state.
     */
    private void resetCurrentProjection() {
        if (mCurrentProjection != null) {
            mCurrentProjection.setIsResizing(false);
            mCurrentProjection.setIsMoving(false);
        }
    }

    /**
     * Routes a touch down by drawer mode. In Automatic mode a touch on the selected projection or
     * its knob only arms move or resize and returns without creating a projection. None mode
     * passes the touch to the wall. Manual, Refill and Automatic touches outside edit mode fall
     * through and start a new projection.
     */
    private void onTouchDown(PointF touchViewPoint) {
        switch (mCurrentDrawermode) {
            case WallMarkerMode:
                // The reset-button notification is sent only on the first marker touch since the
                // last reset; the field then stays true until resetRoom.
                if (!mIsResetButtonEnabled) {
                    NotificationManager.getInstance().notifyObservers("enable_reset_button", null);
                }
                mIsResetButtonEnabled = true;
                mPreviewWall.onTouchDown(touchViewPoint);
                if (!mPreviewWall.isMultiTouch()) {
                    setMagnifierViewPosition(new PointF(mTouchX, mTouchY));
                }
                break;
            case ForgroundProjectionMode:
                switch (mCurrentProjectionMode) {
                    case Automatic: {
                        resetCurrentProjection();
                        setForegroundProjectionEditMode(touchViewPoint);
                        if (mForegroundProjection.isInEditMode()) {
                            if (mForegroundProjection.isTouchOnResizeKnob(touchViewPoint)) {
                                if (mSelectedProjection != null) {
                                    mSelectedProjection.setIsResizing(true);
                                }
                            }
                            return;
                        }
                        break;
                    }
                    case None: {
                        // In None mode touches go to the preview wall
                        mPreviewWall.onTouchDown(touchViewPoint);
                        return;
                    }
                }
                if (!mForegroundProjection.isInEditMode()) {
                    createNewProjection(touchViewPoint);
                }
                break;
            case WallPaperMode:
            case WallPosterMode:
            case WallCanvasMode:
            case WallDecalMode:
                mPreviewWall.onTouchDown(touchViewPoint);
                mRoomView.invalidate();
                break;
        }
    }

    /**
     * Marks the selected projection as changed, asks for the resultant mask to be rebuilt, and
     * remembers the projection so clearResultantMaskCreationFlag keeps that request.
     */
    private void setDirtyForSelectedProjection() {
        if (mSelectedProjection instanceof Editable) {
            ((AutomaticProjection) mSelectedProjection).setIsDirty(true);
            mForegroundProjection.setShouldCreateResultantMask(true);
            mProjectionForMaskApply = mSelectedProjection;
        }
    }

    /**
     * Drags the resize point of the selected projection to the touch and flags the room as needing
     * a save.
     */
    private void resizeAutomaticProjection(PointF point) {
        mSelectedProjection.setMoveToPoint(point);
        setDirtyForSelectedProjection();
        mPreviewWall.setSavingNeededFlag(true);
        mRoomView.invalidate();
    }

    /**
     * Returns false when nothing is selected; otherwise WallUtil decides whether shifting the
     * selected rect by dx and dy crosses the room image rect.
     */
    private boolean isSelectedProjectionOutOfBounds(float dx, float dy) {
        boolean srcRectCrossesDestRect = false;
        if (mSelectedProjection != null) {
            RectF selectRect = mSelectedProjection.getRect();
            srcRectCrossesDestRect = WallUtil.isSrcRectCrossesDestRect(selectRect, mRoomImageRect, dx, dy);
        }
        return srcRectCrossesDestRect;
    }

    /**
     * Shifts the RectF returned by getRect by the clamped per-event raw deltas rather than
     * following the point, which is not used. A drag of 5 image units right moves the rect 5 right
     * unless the clamp zeroed that axis.
     */
    private void moveAutomaticProjection(PointF point) {
        mSelectedProjection.setIsMoving(true);
        RectF projectionRect = mSelectedProjection.getRect();
        projectionRect.offset(mRawTouchDx, mRawTouchDy);
        setDirtyForSelectedProjection();
        mRoomView.invalidate();
    }

    /**
     * Extends the stroke or box being drawn to the new point and redraws.
     */
    private void moveAndInvalidateProjection(PointF point) {
        if (mCurrentProjection != null) {
            mCurrentProjection.setMoveToPoint(point);
            mRoomView.invalidate();
        }
    }

    /**
     * Crops a magnifier-sized window centred on the point out of the RoomView drawing cache. For a
     * 200 by 200 magnifier at (300, 250), the crop starts at (200, 150). Integer division halves
     * the size before the subtraction.
     */
    private Bitmap getScreenViewBitmap(PointF point) {
        mRoomView.setDrawingCacheEnabled(true);
        mRoomView.buildDrawingCache(true);
        Bitmap b = mRoomView.getDrawingCache();
        int magnifierWidth = mMagnifier.getMeasuredWidth();
        int magnifierHeight = mMagnifier.getMeasuredHeight();
        int xPos = (int) (point.x - magnifierWidth / 2);
        int yPos = (int) (point.y - magnifierHeight / 2);
        int width = magnifierWidth;
        int height = magnifierHeight;
        if (xPos < 0) {
            width = (int) point.x;
        }

        if (xPos > b.getWidth()) {
            width = b.getWidth() - xPos;
        }

        if (yPos < 0) {
            height = (int) point.y;
        }

        if (yPos > b.getHeight()) {
            height = b.getHeight() - yPos;
        }

        Bitmap touchViewBitmap = Bitmap.createBitmap(b, xPos, yPos, width, height);
        return touchViewBitmap;
    }

    /**
     * Routes a move by drawer mode. In Automatic edit mode the selected projection is resized or
     * moved and the method returns, so no new projection grows. In None mode the wall handles the
     * move and the magnifier follows only while the wall is in WallEditMode. Otherwise the
     * projection being drawn is extended.
     */
    private void onTouchMove(PointF touchViewPoint) {
        switch (mCurrentDrawermode) {
            case WallMarkerMode:
                if (!mPreviewWall.isMultiTouch()) {
                    setMagnifierViewPosition(new PointF(mTouchX, mTouchY));
                }
                mPreviewWall.onTouchMove(touchViewPoint);
                mRoomView.invalidate();
                break;
            case ForgroundProjectionMode:
                switch (mCurrentProjectionMode) {
                    case Automatic: {
                        if (mForegroundProjection.isInEditMode() && mSelectedProjection != null) {
                            if (mSelectedProjection.isResizing()) {
                                resizeAutomaticProjection(touchViewPoint);
                                return;
                            } else if (mSelectedProjection.isMoving()) {
                                moveAutomaticProjection(touchViewPoint);
                            }
                            return;
                        }
                        break;
                    }
                    case None: {
                        mPreviewWall.onTouchMove(touchViewPoint);
                        if (mPreviewWall.getPreviewWallMode() == PreviewWall.PreviewWallMode.WallEditMode) {
                            setMagnifierViewPosition(new PointF(mTouchX, mTouchY));
                        }
                        mRoomView.invalidate();
                        return;
                    }
                }
                moveAndInvalidateProjection(touchViewPoint);
                break;
            case WallPaperMode:
            case WallPosterMode:
            case WallCanvasMode:
            case WallDecalMode:
                mPreviewWall.onTouchMove(touchViewPoint);
                mRoomView.invalidate();
                break;
        }
    }

    /**
     * Logs the projection count and the list index of each Automatic projection.
     */
    private void printProjectionList() {
        if (mForegroundProjection != null) {
            ArrayList<Projection> projList = mForegroundProjection.getAllProjections();
            Constants.debugLog(TAG, "projList : " + projList.size());
            for (Projection p : projList) {
                if (p instanceof AutomaticProjection) {
                    Constants.debugLog(TAG, "Auto Projection at : " + projList.indexOf(p));
                }
            }
        }
    }

    /**
     * Only Editable projections carry a dirty flag; others are left unchanged.
     */
    private void setDirtyForCurrentProjection() {
        if (mCurrentProjection instanceof Editable) {
            ((Editable) mCurrentProjection).setIsDirty(true);
        }
    }

    /**
     * Keeps an Automatic projection only if its box is at least 30 by 30 image units. A null rect
     * counts as 0 by 0 and is dropped. Before adding, its area is cut out of every existing Refill
     * projection.
     */
    private void addAutomaticProjection() {
        float width = 0;
        float height = 0;
        if (mCurrentProjection.getRect() != null) {
            width = mCurrentProjection.getRect().width();
            height = mCurrentProjection.getRect().height();
        }
        if (width >= PROJECTION_DIMEN_LIMIT && height >= PROJECTION_DIMEN_LIMIT) {
            // Runs before addProjection so the new projection is not compared with itself.
            updateRefillPathBasedOnProjection(mCurrentProjection);
            setDirtyForCurrentProjection();
            mForegroundProjection.addProjection(mCurrentProjection);
            mPreviewWall.setSavingNeededFlag(true);
            mForegroundProjection.setShouldCreateResultantMask(true);

        }
    }

    /**
     * Unlike the Automatic case there is no minimum size; any non-empty Manual projection is kept
     * after cutting its area out of existing Refill projections.
     */
    private void addManualProjection() {
        updateRefillPathBasedOnProjection(mCurrentProjection);
        setDirtyForCurrentProjection();
        mForegroundProjection.setShouldCreateResultantMask(true);
        mForegroundProjection.addProjection(mCurrentProjection);
        mPreviewWall.setSavingNeededFlag(true);
    }

    /**
     * Works the other way round from addManualProjection: the new Refill path loses the areas of
     * earlier Refill projections, and existing projections are left alone.
     */
    private void addRefillProjection() {
        updateRefillPathBasedOnErasePath((RefillProjection) mCurrentProjection);
        setDirtyForCurrentProjection();
        mForegroundProjection.setShouldCreateResultantMask(true);
        mForegroundProjection.addProjection(mCurrentProjection);
        mPreviewWall.setSavingNeededFlag(true);
    }

    /**
     * Deletion goes through ForegroundProjection's selection, so the projection is selected first.
     * The flag is cleared so the next stroke is not deleted.
     */
    private void deleteCurrentProjection() {
        mForegroundProjection.setSelectedProjection(mCurrentProjection);
        mForegroundProjection.deleteSelectedProjection();
        mDeleteCurrentProjection = false;
    }

    /**
     * Commits the projection being drawn. It is skipped when it is the selected projection, which
     * is being edited and is already listed. Non-Automatic projections take the touch as their end
     * point. Empty projections are not added and are not remembered for the mask. A stroke
     * interrupted by a second finger is deleted right after adding.
     */
    private void addCurrentProjection(PointF point) {
        if (mCurrentProjection != null && mCurrentProjection != mSelectedProjection) {
            mCurrentProjection.setIsResizing(false);
            if (point != null && !(mCurrentProjection instanceof AutomaticProjection)) {
                mCurrentProjection.setEndPoint(point);
            }
            if (!mCurrentProjection.isEmpty()) {
                if (mCurrentProjection instanceof AutomaticProjection) {
                    addAutomaticProjection();
                } else if (mCurrentProjection instanceof RefillProjection) {
                    addRefillProjection();
                } else {
                    addManualProjection();
                }
                mProjectionForMaskApply = mCurrentProjection;
            }
            if (mDeleteCurrentProjection) {
                deleteCurrentProjection();
            }
            mRoomView.invalidate();
        }
    }

    /**
     * Rounds outward so the integer rect fully contains the float bounds. For example, 1.2 to 3.7
     * becomes 1 to 4.
     */
    private Rect getBounds(Path path) {
        RectF boundsF = new RectF();
        path.computeBounds(boundsF, true);
        Rect bounds = new Rect();
        boundsF.roundOut(bounds);
        return bounds;
    }

    /**
     * setPath turns the region into the path's area clipped to the region's own rect. A copy is
     * used as the clip because setPath replaces the region's contents.
     */
    private Region getRegionFromPath(Region region, Path path) {
        Region clip = new Region(region);
        region.setPath(path, clip);
        return region;
    }

    /**
     * Performs Intersection of two paths.
     * If resultant region is empty then it returns the refill path.
     * If resultant region is not empty then returns its boundary path.
     */
    private Path getResultantPath(Path refillPath, Path manualPath) {
        // Each region starts from the path's rounded-out bounds, so the clip in getRegionFromPath
        // keeps the whole path.
        Rect refillPathRect = getBounds(refillPath);
        Region refillRegion = new Region(refillPathRect);
        refillRegion = getRegionFromPath(refillRegion, refillPath);

        Rect manualPathRect = getBounds(manualPath);
        Region manualRegion = new Region(manualPathRect);
        manualRegion = getRegionFromPath(manualRegion, manualPath);

        Region resultantRegion = new Region();
        // For example, refill spanning x 0 to 100 and manual spanning 60 to 150 give an
        // intersection of 60 to 100. The boundary path of a region is built from its pixel-aligned
        // rectangles.
        resultantRegion.op(refillRegion, manualRegion, Region.Op.INTERSECT);

        if (!resultantRegion.isEmpty()) {
            refillPath = resultantRegion.getBoundaryPath();
        }

        return refillPath;
    }

    /**
     * Subtracts the projection path from the refill path when the two intersect.
     * If they do not intersect then it returns the refill path unchanged.
     */
    private Path getResultantRefillPath(Path projectionPath, Path refillPath) {
        // The union-then-difference below leaves the refill area minus the projection area. With
        // refill over x 0 to 100 and a projection over 60 to 150, the result covers 0 to 60. If
        // the projection covers the whole refill area, the result is an empty path.
        Rect projectionPathRect = getBounds(projectionPath);
        Region projectionRegion = new Region(projectionPathRect);
        projectionRegion = getRegionFromPath(projectionRegion, projectionPath);

        Rect refillPathRect = getBounds(refillPath);
        Region refillRegion = new Region(refillPathRect);
        refillRegion = getRegionFromPath(refillRegion, refillPath);

        Region resultantRegion = new Region();
        resultantRegion.op(refillRegion, projectionRegion, Region.Op.INTERSECT);

        if (!resultantRegion.isEmpty()) {
            Region resultantRegion1 = new Region(projectionRegion);
            resultantRegion1.op(projectionRegion, refillRegion, Region.Op.UNION);
            resultantRegion1.op(resultantRegion1, projectionRegion, Region.Op.DIFFERENCE);
            refillPath = resultantRegion1.getBoundaryPath();
        }

        return refillPath;
    }

    /**
     * Each other Refill projection removes its area from the new one. The path is read again on
     * each pass, so the cuts add up and the list order does not change the final area. Projections
     * of other types are ignored.
     */
    private void updateRefillPathBasedOnErasePath(RefillProjection currentProjection) {
        ArrayList<Projection> allProjections = mForegroundProjection.getAllProjections();
        for (Projection projection : allProjections) {
            if (!currentProjection.equals(projection)) {
                Path refillPath = currentProjection.getPath();
                Path projectionPath = projection.getPath();
                if (projection instanceof RefillProjection) {
                    Path resultantPath = getResultantRefillPath(projectionPath, refillPath);
                    currentProjection.setPath(resultantPath);
                }
            }
        }
    }

    /**
     * Cuts the new projection's area out of every existing Refill projection. The projection drawn
     * last therefore wins where it overlaps an older refill.
     */
    private void updateRefillPathBasedOnProjection(Projection currentProjection) {
        ArrayList<Projection> allProjections = mForegroundProjection.getAllProjections();

        Path curProjectionPath = currentProjection.getPath();
        for (Projection projection : allProjections) {
            if (!currentProjection.equals(projection)) {
                Path projectionPath = projection.getPath();
                if (projection instanceof RefillProjection) {
                    Path resultantPath = getResultantRefillPath(curProjectionPath, projectionPath);
                    projection.setPath(resultantPath);
                }
            }
        }
    }

    private void updateProjectionPaths() {
        if (mForegroundProjection != null) {
            ArrayList<Projection> projList = mForegroundProjection.getAllProjections();
            for (Projection projection : projList) {
                if (projection instanceof RefillProjection) {
                    continue;
                }
            }
        }
    }

    /**
     * Fixes the resize at the given point, clears the resize flag, and for Automatic projections
     * drops the selection rect used while resizing.
     */
    private void stopResize(PointF point) {
        if (mSelectedProjection != null) {
            mSelectedProjection.setEndPoint(point);
            mRoomView.invalidate();
            mSelectedProjection.setIsResizing(false);
            if (mSelectedProjection instanceof AutomaticProjection) {
                ((AutomaticProjection) mSelectedProjection).clearSelectedRect();
            }
        }
    }

    /**
     * While a mask task is RUNNING, no second one starts and the request is dropped, not queued. A
     * task starts only when the foreground projection asks for a resultant mask; with nothing to
     * do, the progress dialog is closed.
     */
    private void startForegroundMaskCreationTask() {
        if (mCreateMaskTask != null && mCreateMaskTask.getStatus() == AsyncTask.Status.RUNNING) {
            mPreviewWall.setIsForegroundMaskTaskRunning(false);
        } else if (mForegroundProjection != null && mForegroundProjection.shouldCreateResultantMask()) {
            mPreviewWall.setIsForegroundMaskTaskRunning(true);
            mCreateMaskTask = new CreateMaskTask().execute(mForegroundProjection);
        } else {
            DialogUtils.dismissProgress();
        }
    }

    /**
     * Builds the mask only for a closed path that is not about to be deleted. Transparency is set
     * first so the projections are drawn with the mode's alpha.
     */
    private void handleCurrentProjectionMaskCreationCase() {
        if (!mDeleteCurrentProjection && mCurrentProjection != null && mCurrentProjection.isPathClosed()) {
            setTransparencyValueForForegroundProjections();
            startForegroundMaskCreationTask();
        }
    }

    /**
     * Routes a touch up. Every projection mode first tries to commit the projection being drawn.
     * Automatic edit mode then ends the resize or move and returns with the field left as is.
     * Refill and Manual build the mask. None passes the touch to the wall. The other projection
     * branches clear the current projection before the redraw.
     */
    private void onTouchUp(PointF touchViewPoint) {
        switch (mCurrentDrawermode) {
            case WallMarkerMode:
                mPreviewWall.onTouchUp(touchViewPoint);
                break;
            case ForgroundProjectionMode:
                addCurrentProjection(touchViewPoint);
                switch (mCurrentProjectionMode) {
                    case Automatic: {
                        if (mSelectedProjection != null && mForegroundProjection.isInEditMode()) {
                            if (mSelectedProjection.isResizing()) {
                                stopResize(touchViewPoint);
                            } else {
                                mSelectedProjection.setIsMoving(false);
                            }
                            return;
                        }
                        break;
                    }
                    case Refill: {
                        handleCurrentProjectionMaskCreationCase();
                        if (mPreviewWall != null) {
                            // Refill keeps the wall design semi-transparent after the stroke.
                            mPreviewWall.setAlphaValueToWallDesign(Constants.ALPHA_VALUE_FOR_WALL_TRANSAPRENCY);
                        }
                        break;
                    }
                    case Manual: {
                        handleCurrentProjectionMaskCreationCase();
                        break;
                    }
                    case None: {
                        mPreviewWall.onTouchUp(touchViewPoint);
                        mRoomView.invalidate();
                        return;
                    }
                }
                mCurrentProjection = null;
                break;
            case WallPaperMode:
            case WallPosterMode:
            case WallCanvasMode:
            case WallDecalMode:
                mPreviewWall.onTouchUp(touchViewPoint);
                break;
        }
        mRoomView.invalidate();
    }

    /**
     * Returns a new identity matrix, so setMatrix receives no scale or offset.
     */
    private Matrix createImageToViewMatrix() {
        Matrix matrix = new Matrix();
        matrix.reset();
        return matrix;
    }

    /**
     * Also returns identity; CreateMaskTask gives it to the foreground projection before saveMask.
     */
    private Matrix createViewToImageMatrix() {
        Matrix matrix = new Matrix();
        matrix.reset();
        return matrix;
    }

    /**
     * Fits the largest rect with the given aspect ratio inside rect and centres it. For rect (0,
     * 0, 1000, 500) and ratio 1.5, the rect's ratio 2 is larger, so the width becomes 750 and the
     * result is (125, 0, 875, 500).
     */
    public RectF getRectforAspRatio(float imageAspectRatio, Rect rect) {
        float rectWidth = rect.width();
        float rectHeight = rect.height();
        float rectAspectRatio = rectWidth / rectHeight;
        if (rectAspectRatio > imageAspectRatio) {
            rectWidth = rectHeight * imageAspectRatio;
        } else if (rectAspectRatio < imageAspectRatio) {
            rectHeight = rectWidth / imageAspectRatio;
        }
        float originX = (rect.width() - rectWidth) / 2 + rect.left;
        float originY = (rect.height() - rectHeight) / 2 + rect.top;
        return new RectF(originX, originY, originX + rectWidth, originY + rectHeight);
    }

    /**
     * Turns off the rebuild request only when no projection is waiting for a mask; an Automatic
     * projection kept by resetProjectionForMaskApplyFlag keeps it on.
     */
    private void clearResultantMaskCreationFlag() {
        if (mProjectionForMaskApply == null) {
            mForegroundProjection.setShouldCreateResultantMask(false);
        }
    }

    /**
     * Asks for a rebuild if the last added projection is Automatic or the selected Automatic
     * projection has been changed.
     */
    private void setResultantMaskFlagForAutomaticProjection() {
        Projection lastAddedProjection = mForegroundProjection.getLastAddedProjection();
        if ((lastAddedProjection != null && lastAddedProjection instanceof AutomaticProjection) ||
                (mSelectedProjection != null && mSelectedProjection instanceof AutomaticProjection && ((AutomaticProjection) mSelectedProjection).isDirty())) {
            mForegroundProjection.setShouldCreateResultantMask(true);
        }
    }

    /**
     * Consumes the one-shot new-project flag, turning it into a single rebuild request.
     */
    private void setResultantMaskFlagForNewProject() {
        if (mIsNewProjectSet) {
            mForegroundProjection.setShouldCreateResultantMask(true);
            mIsNewProjectSet = false;
        }
    }

    /**
     * Removes the highlight. Non-Automatic projections are forgotten, but Automatic ones stay
     * remembered so their pending mask request survives clearResultantMaskCreationFlag.
     */
    private void resetProjectionForMaskApplyFlag() {
        if (mProjectionForMaskApply != null) {
            mProjectionForMaskApply.setShouldShowHighlight(false);
            if (!(mProjectionForMaskApply instanceof AutomaticProjection)) {
                mProjectionForMaskApply = null;
            }
        }
    }

    /**
     * A dirty poster must first be rendered at room size; that task's completion leads on to the
     * mask. A clean poster only switches poster mode and builds the mask directly.
     */
    private void startForegroundMaskCreationTaskForWallPoster(WallPoster poster) {
        mPreviewWall.setIsWallPosterSelected(false);
        setAlphaValueForWallPoster();
        if (poster.isDirty()) {
            poster.setMoving(false);
            handleWallPosterDirtyState();
        } else {
            mPreviewWall.switchWallPosterMode();
            startForegroundMaskCreationTask();
        }
    }

    /**
     * Without a poster the mask is requested straight away.
     */
    private void startMaskCreationTaskBasedOnWallPosterState() {
        WallPoster poster = mPreviewWall.getWallPoster();
        if (poster != null) {
            startForegroundMaskCreationTaskForWallPoster(poster);
        } else {
            startForegroundMaskCreationTask();
        }
    }

    /**
     * Passes the new projection mode to the foreground projection. Switching to None leaves edit
     * mode, may show the bottom drawer, builds the mask and removes the highlight. Switching to a
     * drawing mode forgets the previous mask projection and consumes the new-project flag before
     * building.
     */
    private void handleForegroundProjectionModeChange() {
        mForegroundProjection.onProjectionModeChanged(mCurrentProjectionMode);
        mForegroundProjection.setMatrix(createImageToViewMatrix());

        if (mCurrentProjectionMode == Projection.ProjectionType.None) {
            mForegroundProjection.setIsInEditMode(false);
            showBottomDrawer();
            startMaskCreationTaskBasedOnWallPosterState();
            resetProjectionForMaskApplyFlag();
        } else {
            mProjectionForMaskApply = null;
            setResultantMaskFlagForNewProject();
            startMaskCreationTaskBasedOnWallPosterState();
        }
    }

    /**
     * Makes the poster span the whole room image and marks it dirty so it is rendered again at
     * that size.
     */
    private void setWallPosterParams(Bitmap roomImage) {
        WallPoster poster = mPreviewWall.getWallPoster();
        if (poster != null) {
            poster.setIsDirty(true);
            poster.setWallPosterRect(new RectF(0, 0, roomImage.getWidth(), roomImage.getHeight()));
        }
    }

    /**
     * The field is not set here, so every room load sends the notification again until a
     * wall-marker touch sets it.
     */
    private void enableResetButton() {
        if (!mIsResetButtonEnabled) {
            NotificationManager.getInstance().notifyObservers("enable_reset_button", null);
        }
    }

    /**
     * With a poster, rendering it starts the chain and sets the new-project flag if the poster is
     * dirty. Without one, the flag is set here and the mask is prepared directly.
     */
    private void initForegroundMaskCreationTask() {
        WallPoster poster = mPreviewWall.getWallPoster();
        if (poster != null) {
            createRoomSizeWallPoster();
        } else {
            mIsNewProjectSet = true;
            prepareForForegroundProjectionMask();
        }
    }

    /**
     * An empty point list resets the room; a null list is left alone.
     */
    private void checkIfPreviewWallExists() {
        ArrayList<PointF> wallPoints = mPreviewWall.getWallPoints();
        if (wallPoints != null && wallPoints.size() <= 0) {
            resetRoom();
        }
    }

    /**
     * Uses the wall that comes with the loaded room and reattaches this screen's magnifier to it.
     */
    private void initPreviewWall() {
        mPreviewWall = mRoom.getPreviewWall();
        mPreviewWall.setMagnifierView(mMagnifier);
    }

    /**
     * Uses the projections that come with the loaded room and gives them the identity matrix.
     */
    private void initForegroundProjection() {
        mForegroundProjection = mRoom.getForegroundProjection();
        mForegroundProjection.setMatrix(createImageToViewMatrix());
    }

    /**
     * Installs a loaded room. The order matters: the image arrives first and sets mRoomImageRect,
     * the poster rect needs the image size, and the empty-wall check runs before any mask. The
     * task mode becomes Normal so completion does not save. AsyncTask.execute runs onPreExecute
     * before returning, so clearing the saving flag afterwards undoes the true that CreateMaskTask
     * sets when it starts synchronously.
     */
    @Override
    public void onRoomReadyToLoad(Room room) {
        DialogUtils.dismissProgress();
        mRoom = room;
        if (mRoom != null) {
            initPreviewWall();
            Bitmap roomImage = mRoom.getRoomImageBitmap();
            onBackgroundImageBitmap(roomImage);
            setWallPosterParams(roomImage);
            mPreviewContainer.setWallPoster(mPreviewWall.getWallPoster());
            initForegroundProjection();
            checkForCreatingEmptyWallMask();
            mPreviewWall.onWallEditDoneEvent();
            mForegroundTaskMode = ForegroundTaskMode.Normal;
            initForegroundMaskCreationTask();
            mPreviewWall.setSavingNeededFlag(false);
            checkIfPreviewWallExists();
            mCurrentProjectionMode = Projection.ProjectionType.None;
            enableResetButton();
            mRoomView.invalidate();
        }
    }

    /**
     * Tells the drawer whether projections exist when the foreground drawer opens. A null
     * foreground projection counts as not empty.
     */
    private void handleDrawerModeChange() {
        if (mCurrentDrawermode == PreviewDrawerFragment.DrawerMode.ForgroundProjectionMode) {
            if (mForegroundProjection != null && mForegroundProjection.isProjectionListEmpty()) {
                NotificationManager.getInstance().notifyObservers("projection_list_empty", null);
            } else {
                NotificationManager.getInstance().notifyObservers("projection_list_not_empty", null);
            }
        }
    }

    /**
     * Only when zoomed in above 1 does it undo the zoom around the view centre and record a factor
     * of 1.0. In all cases it redraws.
     */
    public void resetRoomView() {
        if (mRoomView != null) {
            if (mRoomView.getScaleFactor() > 1.0F) {
                mRoomView.scaleImage(-(mRoomView.getScaleFactor()), mRoomView.getWidth() / 2, mRoomView.getHeight() / 2, true);
                mRoomView.setScaleFactor(1.0F);
            }
            mRoomView.invalidate();
        }
    }

    /**
     * None mode draws the wall design, current projection and foreground at the default alpha.
     * Every drawing mode uses the wall-transparency alpha for all three.
     */
    private void setTransparencyValueForForegroundProjections() {
        if (mCurrentProjectionMode == Projection.ProjectionType.None) {
            mPreviewWall.setAlphaValueToWallDesign(Constants.DEFAULT_ALPHA_VALUE);
            if (mCurrentProjection != null) {
                mCurrentProjection.setAlpha(Constants.DEFAULT_ALPHA_VALUE);
            }
            mForegroundProjection.setAlpha(Constants.DEFAULT_ALPHA_VALUE);
        } else {
            mPreviewWall.setAlphaValueToWallDesign(Constants.ALPHA_VALUE_FOR_WALL_TRANSAPRENCY);
            if (mCurrentProjection != null) {
                mCurrentProjection.setAlpha(Constants.ALPHA_VALUE_FOR_WALL_TRANSAPRENCY);
            }
            mForegroundProjection.setAlpha(Constants.ALPHA_VALUE_FOR_WALL_TRANSAPRENCY);
        }
    }

    /**
     * With at least one projection, the old mask is cleared, a rebuild is requested with the
     * current wall image, and the task starts. Without projections, the chain ends at once through
     * handleMaskCompletedResult, so a pending save or share still runs.
     */
    private void prepareForForegroundProjectionMask() {
        if (isProjectionMaskRequired()) {
            mForegroundProjection.clearForegroundProjectionMask();
            mForegroundProjection.setShouldCreateResultantMask(true);
            mForegroundProjection.setWallImage(mPreviewWall.getWallImage());
            startForegroundMaskCreationTask();
        } else {
            mPreviewWall.setIsForegroundMaskTaskRunning(false);
            DialogUtils.dismissProgress();
            handleMaskCompletedResult();
        }
    }

    /**
     * After a poster render, the foreground stops painting white, uses the new wall image and
     * shows projections before the mask is prepared. Without a foreground projection the chain
     * ends at once.
     */
    private void updateForegroundProjectionWithNewWallPosterParams() {
        if (mForegroundProjection != null) {
            mForegroundProjection.setShouldDrawWhiteColorOnCanvas(false);
            mForegroundProjection.setWallImage(mPreviewWall.getWallImage());
            mForegroundProjection.setShowProjections(true);
            prepareForForegroundProjectionMask();
        } else {
            DialogUtils.dismissProgress();
            handleMaskCompletedResult();
        }
    }

    /**
     * Renders only dirty posters and sets the new-project flag so the later mask is rebuilt. A
     * render already RUNNING is not duplicated. A clean poster ends the progress dialog and the
     * running flag.
     */
    private void createRoomSizeWallPoster() {
        WallPoster poster = mPreviewWall.getWallPoster();
        if (poster != null && poster.isDirty()) {
            mIsNewProjectSet = true;
            if (mRoomSizeWallPosterBitmapTask == null || mRoomSizeWallPosterBitmapTask.getStatus() != AsyncTask.Status.RUNNING) {
                mRoomSizeWallPosterBitmapTask = new CreateRoomSizeWallPosterBitmapTask().execute(poster);
            }
        } else {
            DialogUtils.dismissProgress();
            mPreviewWall.setIsForegroundMaskTaskRunning(false);
        }
    }

    /**
     * None mode shows the poster at the default alpha; drawing modes make it semi-transparent.
     */
    private void setAlphaValueForWallPoster() {
        int alphaValue = mCurrentProjectionMode == Projection.ProjectionType.None ? Constants.DEFAULT_ALPHA_VALUE : Constants.ALPHA_VALUE_FOR_WALL_TRANSAPRENCY;
        WallPoster poster = mPreviewWall.getWallPoster();
        if (poster != null) {
            poster.setAlpha(alphaValue);
        }
    }

    /**
     * Marks the mask chain as running and gives the container the current poster before rendering
     * it.
     */
    private void handleWallPosterDirtyState() {
        mPreviewWall.setIsForegroundMaskTaskRunning(true);
        mPreviewContainer.setWallPoster(mPreviewWall.getWallPoster());
        createRoomSizeWallPoster();
    }

    /**
     * Dispatches observed notifications by exact name. The roomview_size_changed and
     * notif_enable_projections branches read the bundle without a null check, so their senders
     * must supply one.
     */
    @Override
    public void update(String notificationName, Bundle data) {
        if (notificationName.equals("drawer_mode_changed")) {
            if (data != null) {
                int mode = data.getInt("drawer_mode");
                // The mode is sent as an enum ordinal; an index outside DrawerMode.values() throws
                // ArrayIndexOutOfBoundsException.
                mCurrentDrawermode = PreviewDrawerFragment.DrawerMode.values()[mode];
                handleDrawerModeChange();
                if (mForegroundProjection != null) {
                    mForegroundProjection.setMatrix(createImageToViewMatrix());
                }
            }
            // Leaving a drawer with a freshly created wall moves the wall on to the selected
            // state.
            if (mPreviewWall != null && mPreviewWall.getPreviewWallMode() == PreviewWall.PreviewWallMode.WallCreatedMode) {
                mPreviewWall.setPreviewWallModeTo(PreviewWall.PreviewWallMode.WallSelectedMode);
            }
            resetRoomView();
        } else if (notificationName.equals("foreground_selection_mode_changed")) {
            if (data != null) {
                int modeIndex = data.getInt("foreground_mode");
                // Same ordinal rule as above. Alpha is set before the mode change handling so any
                // mask task started there sees the new transparency.
                mCurrentProjectionMode = Projection.ProjectionType.values()[modeIndex];
                setTransparencyValueForForegroundProjections();
                handleForegroundProjectionModeChange();
            }

        } else if (notificationName.equals("room_reset")) {
            resetRoom();
        } else if (notificationName.equals("reset_roomview")) {
            resetRoomView();
        } else if (notificationName.equals("wall_edit_done")) {
            if (mPreviewWall != null) {
                mPreviewWall.onWallEditDoneEvent();
            }
            resetRoomView();
        } else if (notificationName.equals("roomview_size_changed")) {
            if (mPreviewWall != null) {
                // The new and old view sizes go to both the wall and the projections, then the
                // identity matrix is set again.
                int w = data.getInt("w");
                int h = data.getInt("h");
                int oldw = data.getInt("oldw");
                int oldh = data.getInt("oldh");
                mPreviewWall.onSizeChanged(w, h, oldw, oldh);
                mForegroundProjection.onSizeChanged(w, h, oldw, oldh);
                mForegroundProjection.setMatrix(createImageToViewMatrix());
            }

        } else if (notificationName.equals("invalidate_room")) {
            mRoomView.invalidate();
        } else if (notificationName.equals("wallpaper_set")) {
            if (mForegroundProjection != null) {
                mForegroundProjection.setMatrix(createImageToViewMatrix());
                mForegroundProjection.setWallImage(mPreviewWall.getWallImage());
                mForegroundProjection.setShowProjections(true);
                mForegroundProjection.setShouldDrawWhiteColorOnCanvas(false);
                mForegroundProjection.setShouldDrawResultantMask(true);
                mIsNewProjectSet = true;
            }

        } else if (notificationName.equals("wallpaper_unset")) {
            mForegroundProjection.setShouldDrawResultantMask(false);
        } else if (notificationName.equals("create_projection_mask_for_empty_wall")) {
            // Skipped entirely when there are no projections.
            if (isProjectionMaskRequired()) {
                mForegroundProjection.setShowProjections(true);
                mForegroundProjection.setShouldDrawResultantMask(true);
                startForegroundProjectionMaskForEmptyWall();
            }
        } else if (notificationName.equals("wall_image_selected")) {
            handleProjectSelection(data);
        } else if (notificationName.equals("save_share")) {
            saveRoomBitmapForSharing();
        } else if (notificationName.equals("magnifier_state_changed")) {
            mPreviewWall.updateMagnifierState();
        } else if (notificationName.equals("wall_poster_ready")) {
            handleWallPosterDirtyState();
        } else if (notificationName.equals("notif_enable_projections")) {
            boolean showProjections = data.getBoolean("enable_projection");
            mForegroundProjection.setShowProjections(showProjections);
        } else if (notificationName.equals("set_wall_image")) {
            if (mForegroundProjection != null) {
                mForegroundProjection.setWallImage(mPreviewWall.getWallImage());
            }
        } else if (notificationName.equals("clear_projection_mask")) {
            if (isProjectionMaskRequired()) {
                mForegroundProjection.clearForegroundProjectionMask();
            }
        } else if (notificationName.equals("create_projection_mask")) {
            // Marks the task as running before preparing the mask. A missing NEW_PROJECT_SET flag
            // defaults to false.
            mPreviewWall.setIsForegroundMaskTaskRunning(true);
            if (data != null) {
                mIsNewProjectSet = data.getBoolean("NEW_PROJECT_SET", false);
            }
            prepareForForegroundProjectionMask();
        }
    }

    /**
     * True only when at least one projection exists. A null foreground projection or a null or
     * empty list gives false.
     */
    private boolean isProjectionMaskRequired() {
        if (mForegroundProjection != null) {
            ArrayList<Projection> projectionList = mForegroundProjection.getAllProjections();
            if (projectionList != null && projectionList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sharing needs the mask built in None mode. handleMaskCompletedResult restores the real mode
     * and then saves the image. Without projections the image is saved at once.
     */
    private void saveRoomBitmapForSharing() {
        mForegroundTaskMode = ForegroundTaskMode.SaveRoomBitmap;
        if (isProjectionMaskRequired()) {
            mForegroundProjection.setCurrentProjectionMode(Projection.ProjectionType.None);
            mForegroundProjection.setShouldCreateResultantMask(true);
            startForegroundMaskCreationTask();
        } else {
            new ImageSavingTask().execute();
        }
    }

    /**
     * Observers read the written file's path from share_file_path.
     */
    private void sendFileReadyForSharingNotification(String path) {
        Bundle data = new Bundle();
        data.putString("share_file_path", path);
        NotificationManager.getInstance().notifyObservers("file_ready_for_sharing", data);
    }

    /**
     * Resets the room model, drops any stroke in progress, and lets the next wall-marker touch
     * send enable_reset_button again.
     */
    public void resetRoom() {
        if (mRoom != null) {
            mRoom.reset();
        }
        mCurrentProjection = null;
        mRoomView.invalidate();
        mIsResetButtonEnabled = false;
    }

    /**
     * The bundle must hold ProjectDetails under this key. Token and category are stored on the
     * room, if there is one, before the design is applied to the wall.
     */
    private void handleProjectSelection(Bundle data) {
        ProjectDetails pd = (ProjectDetails) data.getParcelable("com.hp.wallartsolutions2.projects");
        if (mRoom != null) {
            mRoom.setProjectToken(pd.getToken());
            mRoom.setDesignCategory(pd.getCategory());
        }
        mPreviewWall.applySelectedDesignToWall(pd);
    }

    /**
     * Returns width and height in pixels from the default display metrics.
     */
    private int[] getDisplayDimensions() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int size[] = new int[]{metrics.widthPixels, metrics.heightPixels};
        return size;
    }

    public void releaseRoom() {
        if (mRoom != null) {
            mRoom.release();
        }
    }

    /**
     * The observer is removed first so no notification reaches this fragment while its room and
     * views are torn down.
     */
    private void cleanUp() {
        NotificationManager.getInstance().removeObserver(this);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        releaseRoom();
        if (mRoomView != null) {
            mRoomView.cleanup();
            mRoomView.setDrawingCacheEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        cleanUp();
        super.onDestroy();
    }

    /**
     * Loads the image sized to the RoomView in the background; onBackgroundImageBitmap receives
     * the result.
     */
    public void applySelectedImageToWallBackground(String imagePath) {
        BitmapLoaderTask bitmapLoader = new BitmapLoaderTask(getActivity(), imagePath, mRoomView.getViewWidth(), mRoomView.getHeight());
        bitmapLoader.setListener(this);
        bitmapLoader.execute();
    }

    /**
     * Puts the foreground projection into edit mode and takes its selected projection as
     * mSelectedProjection, which Automatic touch handling moves or resizes.
     */
    private void handleProjectionEditBtnClick() {
        mForegroundProjection.setIsInEditMode(true);
        mSelectedProjection = mForegroundProjection.getSelectedProjection();
        mRoomView.invalidate();
    }

    /**
     * Both branches request a rebuild. Only a deleted non-Automatic projection starts the mask
     * task at once; an Automatic one, or no selection, waits for the next trigger such as
     * switching back to None. The selection and stroke are then dropped.
     */
    private void handleProjectionDeleteBtnClick() {
        mProjectionForMaskApply = mForegroundProjection.getSelectedProjection();
        mForegroundProjection.deleteSelectedProjection();
        if (mProjectionForMaskApply == null || mProjectionForMaskApply instanceof AutomaticProjection) {
            mForegroundProjection.setShouldCreateResultantMask(true);
        } else {
            mForegroundProjection.setShouldCreateResultantMask(true);
            startForegroundMaskCreationTask();
        }
        mCurrentProjection = null;
        mSelectedProjection = null;
        mPreviewWall.setSavingNeededFlag(true);
        mRoomView.invalidate();
    }

    /**
     * With no wall image, or a recycled one, the foreground drops its wall image and paints white
     * instead.
     */
    private void checkForCreatingEmptyWallMask() {
        if (mPreviewWall != null && mForegroundProjection != null) {
            Bitmap wallImage = mPreviewWall.getWallImage();
            if (wallImage == null || wallImage.isRecycled()) {
                mForegroundProjection.clearWallImage();
                mForegroundProjection.setShouldDrawWhiteColorOnCanvas(true);
            } else {
                mForegroundProjection.setShouldDrawWhiteColorOnCanvas(false);
            }
        }
    }

    /**
     * Rebuilds the mask after wall designs are removed, using white when no wall image remains.
     * Does nothing without projections.
     */
    private void startForegroundProjectionMaskForEmptyWall() {
        checkForCreatingEmptyWallMask();
        if (isProjectionMaskRequired()) {
            mForegroundProjection.clearForegroundProjectionMask();
            mForegroundProjection.setWallImage(mPreviewWall.getWallImage());
            mIsNewProjectSet = true;
            mForegroundProjection.setShouldCreateResultantMask(true);
            startForegroundMaskCreationTask();
        }
    }

    /**
     * Removes every design from the wall while keeping its outline, then rebuilds the mask for the
     * now-empty wall.
     */
    private void clearPreviewWall() {
        mPreviewWall.deleteWallPaper();
        mPreviewWall.deleteWallPoster();
        mPreviewWall.setSelectedDesign(null);
        mPreviewWall.setSavingNeededFlag(true);
        startForegroundProjectionMaskForEmptyWall();
        mRoomView.invalidate();
        mPopupWindow.dismiss();
    }

    /**
     * This fragment is itself registered for room_reset, so broadcasting it also reaches update
     * and resetRoom here.
     */
    private void handlePreviewWallDelete() {
        NotificationManager.getInstance().notifyObservers("room_reset", null);
        resetRoomView();
        mPreviewWall.setSavingNeededFlag(true);
    }

    /**
     * Edit applies to a projection or to the wall outline; posters have no edit action.
     */
    private void handleEditBtnClick() {
        switch (mWallEditMode) {
            case PROJECTION:
                handleProjectionEditBtnClick();
                break;
            case PREVIEW_WALL:
                mPreviewWall.setPreviewWallEditMode();
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Deleting a poster also clears the selected design and rebuilds the mask for the bare wall.
     */
    private void handleDeleteBtnClick() {
        switch (mWallEditMode) {
            case PROJECTION:
                handleProjectionDeleteBtnClick();
                break;
            case WALL_POSTER:
                if (mPreviewWall != null) {
                    mPreviewWall.deleteWallPoster();
                    mPreviewWall.setSelectedDesign(null);
                    mPreviewWall.setSavingNeededFlag(true);
                    startForegroundProjectionMaskForEmptyWall();
                    mRoomView.invalidate();
                }
                break;
            case PREVIEW_WALL:
                handlePreviewWallDelete();
                break;
        }
    }

    /**
     * Clear is handled only for the wall; other edit modes do nothing.
     */
    private void handleClearBtnClick() {
        switch (mWallEditMode) {
            case PREVIEW_WALL:
                clearPreviewWall();
                break;
        }
    }

    /**
     * Only one popup exists at a time. While one is showing, the request is ignored and the new
     * view is dropped.
     */
    private void showPopupWindow(View popupView, View parent, Point position) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, position.x, position.y);
        }
    }

    /**
     * Also forgets the window so the next request builds a new one.
     */
    private void dismissPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            mRoomView.invalidate();
        }
    }

    /**
     * Only the listed button ids are made visible, but listeners go on all three. Each click runs
     * its action for mWallEditMode and then dismisses the popup.
     */
    private void showWallEditOptionsPopup(View parent, Point position, int... buttonIds) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.projection_edit_options_popup, null);
        if (popupView != null) {
            for (int buttonId : buttonIds) {
                popupView.findViewById(buttonId).setVisibility(View.VISIBLE);
            }

            popupView.findViewById(R.id.edit_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleEditBtnClick();
                    dismissPopupWindow();
                }
            });

            popupView.findViewById(R.id.delete_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleDeleteBtnClick();
                    dismissPopupWindow();
                }
            });

            popupView.findViewById(R.id.clear_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClearBtnClick();
                    dismissPopupWindow();
                }
            });

            showPopupWindow(popupView, parent, position);
        }
    }

    /**
     * A null bitmap is ignored. The room, wall and view all get the image, and the image rect is
     * taken from the drawable's intrinsic size, the same space getTouchViewPosition maps into.
     */
    @Override
    public void onBackgroundImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (mRoom != null) {
                mRoom.setRooomImageBitmap(bitmap);
            }
            mPreviewWall.setRoomImage(bitmap);
            mPreviewWall.updateMagnifierState();
            mRoomView.setImageBitmap(bitmap);
            mRoomImageRect = new RectF(0, 0, mRoomView.getDrawable().getIntrinsicWidth(), mRoomView.getDrawable().getIntrinsicHeight());
            NotificationManager.getInstance().notifyObservers(PreviewDrawerFragment.UIState.OnRoomImageAdded.name(), null);
        }
    }

    /**
     * Lists what RoomView draws: the room's drawables, then the stroke in progress on top, but
     * only outside projection edit mode.
     */
    @Override
    public ArrayList<Drawable> getDrawableList() {
        ArrayList<Drawable> drawables = new ArrayList<Drawable>();
        if (mRoom != null) {
            drawables.addAll(mRoom.getDrawables());
        }
        if (mCurrentProjection != null && mCurrentProjection instanceof Drawable) {
            if (mForegroundProjection != null && !mForegroundProjection.isInEditMode()) {
                drawables.add((Drawable) mCurrentProjection);
            }
        }
        return drawables;
    }

    /**
     * Null when there is no wall yet.
     */
    @Override
    public ArrayList<PointF> getWallPoints() {
        return mPreviewWall != null ? mPreviewWall.getWallPoints() : null;
    }

    @Override
    public PreviewWallMode getPreviewWallMode() {
        return mPreviewWall != null ? mPreviewWall.getPreviewWallMode() : PreviewWallMode.NoWallMode;
    }

    @Override
    public PreviewDrawerFragment.DrawerMode getDrawerMode() {
        return mCurrentDrawermode;
    }

    @Override
    public PreviewWallObject getPreviewWallObject() {
        return mPreviewWall != null ? mPreviewWall.getPreviewWallObject() : PreviewWallObject.Empty;
    }

    /**
     * viewPoint is in image coordinates for the wall edits; touchPoint is in view pixels for
     * placing the popup. Each button works only while the popup is still showing.
     */
    private void showPointPopup(View parent, final PointF viewPoint, Point touchPoint) {
        new LinearLayout(getActivity());
        LinearLayout popUpView = (LinearLayout) ((LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.point_popup_layout, null);
        popUpView.findViewById(R.id.delete_point).setOnClickListener(new
                                                                             OnClickListener() {
                                                                                 public void onClick(View v) {
                                                                                     if (mPopupWindow.isShowing()) {
                                                                                         mPopupWindow.dismiss();
                                                                                         mPreviewWall.removeTouchedPoint(viewPoint);
                                                                                         mRoomView.invalidate();
                                                                                     }
                                                                                 }
                                                                             }
        );
        popUpView.findViewById(R.id.add_point).setOnClickListener(new
                                                                          OnClickListener() {
                                                                              public void onClick(View v) {
                                                                                  if (mPopupWindow.isShowing()) {
                                                                                      mPopupWindow.dismiss();
                                                                                      mPreviewWall.addNewPoint(viewPoint);
                                                                                      mRoomView.invalidate();
                                                                                  }
                                                                              }
                                                                          }
        );
        showPopupWindow(popUpView, parent, touchPoint);
    }

    /**
     * The dismiss listener runs whether the point was added or the popup was cancelled, so the
     * wall always hears that the line popup closed.
     */
    private void showLinePopup(View parent, final PointF viewPoint, Point touchPoint) {
        new LinearLayout(getActivity());
        LinearLayout popUpView = (LinearLayout) ((LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.line_popup_layout, null);
        showPopupWindow(popUpView, parent, touchPoint);
        popUpView.findViewById(R.id.add_point_on_line).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPreviewWall.addPointOnLine(viewPoint);
                    mPopupWindow.dismiss();
                    mRoomView.invalidate();
                }
            }
        });
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mPreviewWall.onAddingPointOnLinePopupDismiss();
                mRoomView.invalidate();
            }
        });
    }

    /**
     * Returns the view's location inside its window.
     */
    private int[] getRoomViewPositionOnScreen() {
        Rect rc = new Rect();
        mRoomView.getWindowVisibleDisplayFrame(rc);
        int[] xy = new int[2];
        mRoomView.getLocationInWindow(xy);
        rc.offset(xy[0], xy[1]);
        return xy;
    }

    /**
     * With fewer than three marked points the wall encloses no area, so it goes back to marking
     * mode and the room is reset before saving.
     */
    private void resetPreviewWall() {
        if (mPreviewWall != null) {
            ArrayList<PointF> wallPoints = mPreviewWall.getWallPoints();
            if (wallPoints != null && wallPoints.size() < 3) {
                mPreviewWall.reset();
                mPreviewWall.setPreviewWallModeTo(PreviewWall.PreviewWallMode.WallMarkMode);
                resetRoom();
            }
        }
    }

    /**
     * Puts projections into None mode for the saved mask, decides between white and wall image,
     * and requests a rebuild.
     */
    private void setForegroundProjectionParams() {
        if (mForegroundProjection != null) {
            mForegroundProjection.setCurrentProjectionMode(Projection.ProjectionType.None);
            checkForCreatingEmptyWallMask();
            mForegroundProjection.setShouldCreateResultantMask(true);
        }
    }

    /**
     * The poster is saved at full opacity and marked dirty so it is rendered again before the room
     * is stored.
     */
    private void saveWallPosterNormalState(WallPoster poster) {
        poster.setAlpha(255);
        setForegroundProjectionParams();
        mPreviewWall.setIsWallPosterSelected(false);
        poster.setIsDirty(true);
        mPreviewWall.switchWallPosterMode();
    }

    /**
     * Saves the room. When a wall poster or foreground projections are present the
     * projection mask is created first and the room is saved once that task completes.
     */
    public void saveRoom(String roomTitle, Context context) {
        if (mRoom != null) {
            // A null title re-saves without renaming and without trimming a partial wall.
            if (roomTitle != null) {
                mRoom.setTitle(roomTitle);
                mRoom.setCreationTime(RoomManager.getTime());
                resetPreviewWall();
            }

            DialogUtils.showProgress(getActivity(), getResources().getString(R.string.saving_wall));
            // With a poster or projections, saving waits for the mask chain and is finished by
            // handleMaskCompletedResult in SaveRoomDetail mode. With neither, the room is saved
            // straight away.
            WallPoster poster = mPreviewWall.getWallPoster();
            if (poster != null) {
                mForegroundTaskMode = ForegroundTaskMode.SaveRoomDetail;
                saveWallPosterNormalState(poster);
            } else if (isProjectionMaskRequired()) {
                mForegroundTaskMode = ForegroundTaskMode.SaveRoomDetail;
                setForegroundProjectionParams();
                startForegroundMaskCreationTask();
            } else {
                mForegroundTaskMode = ForegroundTaskMode.Normal;
                RoomManager.getInstance().saveRoom(mRoom, getActivity());
            }
        }
    }

    /**
     * False before a wall exists.
     */
    public boolean isSavingNeeded() {
        return mPreviewWall != null ? mPreviewWall.isSavingNeeded() : false;
    }

    /**
     * Every projection mode currently shows the same processing message.
     */
    private void showProgressForCurrentProjection() {
        switch (mCurrentProjectionMode) {
            case Automatic:
                DialogUtils.showProgress(getActivity(), getResources().getString(R.string.processing));
                break;
            case Refill:
            case Manual:
                DialogUtils.showProgress(getActivity(), getResources().getString(R.string.processing));
                break;
            default:
                DialogUtils.showProgress(getActivity(), getResources().getString(R.string.processing));
                break;
        }
    }

    /**
     * Sends mask_created only in None mode and not while the wall outline is being edited.
     */
    private void showBottomDrawer() {
        if (mCurrentProjectionMode == Projection.ProjectionType.None && mPreviewWall != null && mPreviewWall.getPreviewWallMode() != PreviewWallMode.WallEditMode) {
            NotificationManager.getInstance().notifyObservers("mask_created", null);
        }
    }

    /**
     * Common end of every mask and poster chain. Normal redraws and shows the drawer.
     * SaveRoomDetail saves only a titled room. SaveRoomBitmap restores the real projection mode
     * and writes the share image. The mode then returns to Normal so each request runs once.
     */
    private void handleMaskCompletedResult() {
        mPreviewWall.setIsForegroundMaskTaskRunning(false);
        switch (mForegroundTaskMode) {
            case Normal:
                DialogUtils.dismissProgress();
                showBottomDrawer();
                mRoomView.invalidate();
                break;
            case SaveRoomDetail:
                if (mRoom != null) {
                    if (mRoom.getTitle() != null) {
                        RoomManager.getInstance().saveRoom(mRoom, getActivity());
                    }
                }
                break;
            case SaveRoomBitmap:
                mForegroundProjection.setCurrentProjectionMode(mCurrentProjectionMode);
                new ImageSavingTask().execute();
                break;
        }
        mForegroundTaskMode = ForegroundTaskMode.Normal;
        clearResultantMaskCreationFlag();
    }

    /**
     * Receives events only from onTouch outside SourceSelectionMode. Each handler maps view pixels
     * to image coordinates before testing the wall or projections.
     */
    private class RoomViewGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * In None mode a double tap enters wall edit mode. Otherwise the last projection under the
         * point, the top one, is selected and, if Editable, put into edit mode.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float[] touchViewPos = getTouchViewPosition(e.getX(), e.getY());
            if (mCurrentProjectionMode == Projection.ProjectionType.None) {
                if (mRoomView != null) {
                    mRoomView.setIsInEditMode(true);
                }
                mPreviewWall.onDoubleTap(touchViewPos[0], touchViewPos[1]);
            } else {
                mRoomView.invalidate();
                ArrayList<Projection> projections = mForegroundProjection.getProjectionsAtPoint(new PointF(
                        touchViewPos[0], touchViewPos[1]));
                if (projections.size() > 0) {
                    Projection projection = projections.get(projections.size() - 1);
                    mForegroundProjection.setIsInEditMode(false);
                    mForegroundProjection.setSelectedProjection(projection);
                    if (projection instanceof Editable) {
                        handleProjectionEditBtnClick();
                    }
                }
            }
            return super.onDoubleTap(e);
        }

        /**
         * Discards only an Automatic box in progress by clearing its rect. It is separate from the
         * fragment's deleteCurrentProjection and leaves the projection list untouched.
         */
        private void deleteCurrentProjection() {
            if (mCurrentProjection != null) {
                if (mCurrentProjection instanceof AutomaticProjection) {
                    ((AutomaticProjection) mCurrentProjection).setRect(null);
                    mCurrentProjection = null;
                    mRoomView.invalidate();
                }
            }
        }

        /**
         * Checks in priority order: wall points and lines while editing the wall in None mode,
         * then projections in drawing modes, then the poster, then the wall interior. Each match
         * records mWallEditMode and offers only the applicable buttons; Clear appears only when
         * the wall has designs.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            float[] touchViewPos = getTouchViewPosition(e.getX(), e.getY());
            PointF point = new PointF(touchViewPos[0], touchViewPos[1]);

            if (mCurrentProjectionMode == Projection.ProjectionType.None && mPreviewWall.isInEditMode()) {
                if (mPreviewWall.isTouchNearAnyWallPoint(point)) {
                    showPointPopup(getView(), point, new Point((int) e.getX(), (int) e.getY()));
                    mPreviewWall.showMagnifier(false);
                } else if (mPreviewWall.isTouchOnAnyLine(point)) {
                    mRoomView.invalidate();
                    showLinePopup(getView(), point, new Point((int) e.getX(), (int) e.getY()));
                    mPreviewWall.showMagnifier(false);
                }
            } else if (mCurrentProjectionMode != Projection.ProjectionType.None) {
                mRoomView.invalidate();
                ArrayList<Projection> projections = mForegroundProjection.getProjectionsAtPoint(point);
                if (projections.size() > 0) {
                    Projection projection = projections.get(projections.size() - 1);
                    mForegroundProjection.setSelectedProjection(projection);
                    if (projection instanceof Editable && projection.isDeletable() && !((Editable) projection).isBeingEdited()) {
                        mWallEditMode = WallEditMode.PROJECTION;
                        showWallEditOptionsPopup(getView(), new Point((int) e.getX(), (int) e.getY()), R.id.delete_button, R.id.edit_button);
                    } else {
                        mWallEditMode = WallEditMode.PROJECTION;
                        showWallEditOptionsPopup(getView(), new Point((int) e.getX(), (int) e.getY()), R.id.delete_button);
                    }
                    deleteCurrentProjection();
                }
            } else if (mPreviewWall.isTouchOnWallPoster(point) && !mPreviewWall.isMultiTouch()) {
                mWallEditMode = WallEditMode.WALL_POSTER;
                showWallEditOptionsPopup(getView(), new Point((int) e.getX(), (int) e.getY()), R.id.delete_button);
            } else if (!mPreviewWall.isMultiTouch() && !mPreviewWall.isInEditMode() && mPreviewWall.getPreviewWallMode() != PreviewWallMode.WallMarkMode && mPreviewWall.isClickInsideWall(point.x, point.y)) {
                if (mPreviewWall.isWallHasDesigns()) {
                    mWallEditMode = WallEditMode.PREVIEW_WALL;
                    showWallEditOptionsPopup(getView(), new Point((int) e.getX(), (int) e.getY()), R.id.edit_button,
                            R.id.delete_button, R.id.clear_button);
                } else {
                    mWallEditMode = WallEditMode.PREVIEW_WALL;
                    showWallEditOptionsPopup(getView(), new Point((int) e.getX(), (int) e.getY()), R.id.edit_button, R.id.delete_button);
                }
            }
            super.onLongPress(e);
        }

        /**
         * Single taps reach the wall only in None mode. Crossing wall lines are handled in every
         * mode using the tap's image coordinates.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mCurrentProjectionMode == Projection.ProjectionType.None) {
                mPreviewWall.onSingleTap(e);
            }
            if (mPreviewWall.isWallLinesIntersect()) {
                PointF touchViewPoint = getTouchViewPoint(e.getX(), e.getY());
                mPreviewWall.handleWallCreatedEvent(touchViewPoint);
            }
            mRoomView.invalidate();
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * onPreExecute runs during execute on the calling thread: it shows progress, marks projections
     * dirty and flags saving only when a rebuild was requested. doInBackground gives the identity
     * matrix and saves each mask, and onPostExecute finishes through handleMaskCompletedResult.
     */
    private class CreateMaskTask extends AsyncTask<ForegroundProjection, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mForegroundProjection != null && mForegroundProjection.shouldCreateResultantMask()) {
                showProgressForCurrentProjection();
                mForegroundProjection.setDirtyForProjections();
                mPreviewWall.setSavingNeededFlag(true);
            }
        }

        @Override
        protected Void doInBackground(ForegroundProjection... params) {
            for (ForegroundProjection foregroundProjection : params) {
                Matrix viewToImageMatrix = createViewToImageMatrix();
                if (viewToImageMatrix != null) {
                    foregroundProjection.setMatrix(viewToImageMatrix);
                    foregroundProjection.saveMask();

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            handleMaskCompletedResult();
        }
    }

    /**
     * Draws the transformed poster into a transparent bitmap the size of the room image, at the
     * poster's view rect with its alpha. ARGB_8888 takes 4 bytes per pixel, so a 4000 by 3000 room
     * needs 48,000,000 bytes.
     */
    private class CreateRoomSizeWallPosterBitmapTask extends AsyncTask<WallPoster, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            DialogUtils.showProgress(getActivity(), getResources().getString(R.string.processing));
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(WallPoster... params) {
            WallPoster poster = params[0];
            Bitmap wallPosterBitmap = null;
            if (mRoom != null) {
                Bitmap mRoomImage = mRoom.getRoomImageBitmap();
                if (poster != null && mRoomImage != null) {
                    wallPosterBitmap = Bitmap.createBitmap(mRoomImage.getWidth(), mRoomImage.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(wallPosterBitmap);
                    RectF viewRect = poster.getViewRect();
                    Paint bitmapDrawPaint = poster.getBitmapDrawPaint();
                    if (bitmapDrawPaint != null) {
                        bitmapDrawPaint.setAlpha(poster.getAlpha());
                        canvas.drawBitmap(poster.getTransformedWallPoster(), null, viewRect, bitmapDrawPaint);
                    }
                }
            }
            return wallPosterBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap wallPosterBitmap) {
            super.onPostExecute(wallPosterBitmap);
            if (wallPosterBitmap != null && mPreviewWall != null) {
                WallPoster poster = mPreviewWall.getWallPoster();
                if (poster != null) {
                    // The poster is marked clean only in None mode, so in drawing modes it is
                    // rendered again on the next pass.
                    if (mCurrentProjectionMode == Projection.ProjectionType.None) {
                        poster.setIsDirty(false);
                    }
                    poster.setOriginalImageSelected(false);
                    mPreviewWall.showProjections(true);
                    poster.setWallPosterImage(wallPosterBitmap);
                }
                mRoomView.invalidate();
                // A successful render continues the chain into mask preparation. A null result
                // ends it at once through handleMaskCompletedResult.
                updateForegroundProjectionWithNewWallPosterParams();
            } else {
                DialogUtils.dismissProgress();
                mPreviewWall.setIsForegroundMaskTaskRunning(false);
                handleMaskCompletedResult();
            }
        }
    }

    /**
     * Writes the room's composed bitmap to a sharing path in the background, then announces the
     * path.
     */
    private class ImageSavingTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            DialogUtils.showProgress(getActivity(), getResources().getString(R.string.loading));
        }

        @Override
        protected String doInBackground(Void... params) {
            String path = FileUtility.getPathForSharingFile(getActivity());
            FileUtility.saveBitmapToFile(mRoom.getRoomBitmap(), path);
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            DialogUtils.dismissProgress();
            sendFileReadyForSharingNotification(path);
        }
    }

    /**
     * The popup handlers act on PROJECTION, PREVIEW_WALL and WALL_POSTER; NONE matches none of
     * their cases.
     */
    private enum WallEditMode {
        NONE, PROJECTION, PREVIEW_WALL, WALL_POSTER
    }

    /**
     * Normal only refreshes, SaveRoomDetail stores the room, and SaveRoomBitmap writes the share
     * image after the mask is built.
     */
    private enum ForegroundTaskMode {
        Normal, SaveRoomDetail, SaveRoomBitmap
    }
}
