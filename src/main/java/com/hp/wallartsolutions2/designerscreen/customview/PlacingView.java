/*
 * A FrameLayout that shows one placed item of a wall design and keeps it in step with its Placing
 * model, whose offsets and sizes are stored in inches relative to the Scaler's usable rect. From
 * model to view, resizeView turns inches into pixels with pixelsPerInch and sets the layout size,
 * translation and rotation, and onModelChanged runs it whenever the placing reports a change. From
 * view to model, single-finger drags move the view and write offsets back through
 * updatePlacingOffset, while pinches and the scale action compute a centred, aspect-kept rect and
 * store it in the placing. Menu actions such as flip, lock, delete and fill update the placing and
 * broadcast state through NotificationManager. The scaler, placing and view listener must be set
 * before layout or touch handling reaches them, and several paths branch on whether the runtime
 * object is a ProjectCanvasViewContainer.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.common.model.BaseModel;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.designerscreen.manager.ActionMenuItemListener;
import com.hp.wallartsolutions2.designerscreen.manager.DecalPlacingResizeDelegate;
import com.hp.wallartsolutions2.designerscreen.manager.ProjectResizeDelegate;
import com.hp.wallartsolutions2.designerscreen.manager.Resizer;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerDrawerAdapter;
import com.hp.wallartsolutions2.designerscreen.ui.Resizable;
import com.hp.wallartsolutions2.designerscreen.ui.ViewEventHandler;

public class PlacingView extends FrameLayout implements Resizable, ActionMenuItemListener, BaseModel.OnModelChangedListener {

    private static final String TAG = PlacingView.class.getName();
    /**
     * True from pinch start to pinch end, so touches keep going to the scale detector even after
     * the second finger lifts.
     */
    protected boolean mIsScaling = false;
    /**
     * Long side divided by short side, captured when a pinch begins.
     */
    protected float mRatio;
    protected Placing mPlacing;
    /**
     * Last screen-space touch point, refreshed on every move so each move applies only the delta
     * since the previous event.
     */
    protected float mPrevRawTouchX;
    protected float mPrevRawTouchY;
    /**
     * View-local point of the last ACTION_DOWN; never updated during a move, so the slop test
     * measures the total distance from where the finger went down.
     */
    protected float mPrevTouchX;
    protected float mPrevTouchY;
    protected int mKnobRadius;
    protected ScaleGestureDetector mScaleDetector;
    protected Context mContext;
    protected RelativeLayout mProgressBar;
    /**
     * Set on ACTION_DOWN and cleared when a pinch takes over, so a drag only continues from a real
     * single-finger down.
     */
    protected boolean mIsMoveInitiated;
    /**
     * While set, onTouchEvent consumes every touch without moving the view.
     */
    protected boolean mIsLocked;
    protected Scaler mScaler;
    protected ViewListener mViewListener;
    protected boolean mIsResizing;
    protected Resizer mResizer;
    protected ViewEventHandler mViewEventHandler;
    protected GestureDetector mDoubleTapListener;
    protected boolean mShouldShowPixelationWarning;
    /**
     * Drives the selection fill in draw; independent of mSelected, which only backs
     * isSelected/setSelected.
     */
    private boolean mIsSelected;
    private Paint mKnobPaint;
    private int mSelectedBackgroundColor;
    private Paint mSelectionPaint;
    private int mSlop;
    private OnImageLoadListner mOnImageLoadListner;
    private boolean mIsFlipped;
    private boolean mSelected;
    /**
     * Becomes true once the finger passes the touch slop and stays true until the gesture ends;
     * only then does a move translate the view.
     */
    private boolean mMoveDetected;

    public PlacingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The scale detector is built before init so it is ready for the first touch.
        ScaleGestureDetector.SimpleOnScaleGestureListener sl = new ScaleListener();
        mScaleDetector = new ScaleGestureDetector(context, sl);
        init(context);
    }

    public PlacingView(Context context) {
        this(context, null, 0);
    }

    @Override
    public boolean shouldSupportAspectResize(KnobTypes knobTypes) {
        return knobTypes == KnobTypes.eLeftTop || knobTypes == KnobTypes.eTopRight || knobTypes == KnobTypes
                .eLeftBottom || knobTypes == KnobTypes.eRightBottom;
    }

    public Scaler getScaler() {
        return mScaler;
    }

    public void setScaler(Scaler scaler) {
        mScaler = scaler;
    }

    public void setViewListener(ViewListener l) {
        mViewListener = l;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Marks the placing as deleted in the project first, then tells observers to drop the selected
     * view.
     */
    @Override
    public void deleteItem() {
        deletePlacing();
        NotificationManager.getInstance().notifyObservers("delete_selected_view",
                null);
    }

    public void deletePlacing() {
        Placing placing = getPlacing();
        Project.getInstance().setPlacingDeleted(placing);
    }

    @Override
    public void duplicateItem() {

    }

    @Override
    public void editItem() {

    }

    @Override
    public void flipItem() {
        // The flip state is written to the placing and shown by mirroring the whole view
        // horizontally with a negative scaleX.
        mIsFlipped = !mIsFlipped;
        getPlacing().setFlipX(mIsFlipped);
        if (mIsFlipped) {
            setScaleX(-1);
        } else {
            setScaleX(1);
        }

    }

    @Override
    public void rotateItem(float value) {

    }

    /**
     * Sizes the item to cover the usable area: it fits the width first, and if the height then
     * falls short it fits the height instead. Example: usable 40x30 in with aspect 2 gives 40x20,
     * which is shorter than 30, so the result is 60x30. The rect is anchored at offset 0,0, and
     * the project is marked dirty only when the rect actually changes.
     */
    @Override
    public void scaleToFill() {
        float ppi = mScaler.pixelsPerInch();
        RectF usableRect = getUsableRect();

        float usableHeight = usableRect.height() / ppi;
        float usableWidth = usableRect.width() / ppi;
        float newWidth = usableWidth;

        Placing placing = getPlacing();
        Placeable placeable = (Placeable) placing.getPlaceable();
        float aspectRatio = placeable.getWidth() / placeable.getHeight();
        float newHeight = usableWidth / aspectRatio;
        if (newHeight < usableHeight) {
            newHeight = usableHeight;
            newWidth = usableHeight * aspectRatio;
        }

        RectF placingRect = new RectF(placing.getXOffset(), placing.getYOffset(),
                placing.getXOffset() + placing.getWidth(), placing.getYOffset() + placing.getHeight());
        RectF placeableRect = new RectF(0, 0, newWidth, newHeight);
        if (!placeableRect.equals(placingRect)) {
            placing.setPlacingDimensions(placeableRect);
            setDirty();
        }
    }

    @Override
    public void sendToBack() {

    }

    @Override
    public void groupAll() {

    }

    @Override
    public void scaleAll(float amount) {

    }

    @Override
    public void scale(float amount) {
        resizeView(amount);
    }

    /**
     * Converts inches to rounded pixels and replaces the layout params with fresh ones, then
     * stores the inch size in the placing.
     */
    @Override
    public void setSize(float width, float height) {
        int pixelWidth = Math.round(mScaler.inchToPixels(width));
        int pixelHeight = Math.round(mScaler.inchToPixels(height));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pixelWidth, pixelHeight);
        setLayoutParams(params);
        requestLayout();

        getPlacing().setWidth(width);
        getPlacing().setHeight(height);
    }

    /**
     * Turns a pixel position into inches from the usable rect's top-left corner. Example: touchX
     * 250, left 50 and ppi 20 give an x offset of 10 in. mViewListener must be set before this is
     * called.
     */
    protected void updatePlacingOffset(float touchX, float touchY) {
        float ppi = mScaler.pixelsPerInch();
        RectF r = getUsableRect();

        float xOffSet = (touchX - r.left) / ppi;
        float yOffSet = (touchY - r.top) / ppi;

        getPlacing().setXOffset(xOffSet);
        getPlacing().setYOffset(yOffSet);

        mViewListener.onViewPositionChanged(getPlacing());
    }

    /**
     * The canvas container measures against the scaler's own usable rect; every other view
     * measures against the root-referenced rect.
     */
    private RectF getUsableRect() {
        RectF r;
        if (this instanceof ProjectCanvasViewContainer) {
            r = mScaler.getUsableRect();
        } else {
            // Views other than the canvas container are measured against the root view.
            r = mScaler.getUsableRectUsingRootReference();
        }
        return r;
    }

    /**
     * Places the view by its inch offsets using the root-referenced rect, then reads the
     * translation back so the placing is updated through the same path a drag uses.
     */
    @Override
    public void setPosition(float xOffsetInInches, float yOffsetInInches) {
        float ppi = mScaler.pixelsPerInch();
        RectF usableRect = mScaler.getUsableRectUsingRootReference();

        float leftInPixel = (xOffsetInInches * ppi) + usableRect.left;
        float topInPixel = (yOffsetInInches * ppi) + usableRect.top;
        setTranslationX(leftInPixel);
        setTranslationY(topInPixel);
        updatePlacingOffset(getTranslationX(), getTranslationY());
    }

    /*
        This function sets the current state of the view based on its placing.
     */
    @Override
    public void setCurrentState() {
        // Lock and flip are copied from the model so later toggles start from the stored state,
        // and the lock state is broadcast so observers reflect it.
        mIsLocked = getPlacing().isLocked();
        mIsFlipped = getPlacing().isFlipX();
        if (mIsFlipped) {
            setScaleX(-1);
        } else {
            setScaleX(1);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("locked_state", mIsLocked);
        NotificationManager.getInstance().notifyObservers("locked_state_changed",
                bundle);
    }

    /**
     * Writes the view's current position and pixel size back into the placing in inches, then
     * notifies the view listener.
     */
    protected void updatePlacingSize() {
        updatePlacingOffset(getX(), getY());

        getPlacing().setWidth(mScaler.pixelsToInch(getWidth()));
        getPlacing().setHeight(mScaler.pixelsToInch(getHeight()));
        mViewListener.onViewPositionChanged(getPlacing());
    }

    public void rotate(float angle) {
        setRotation(angle);
    }

    /**
     * Changes the existing layout params in place, so a view that is not yet attached to a
     * FrameLayout parent has none to change.
     */
    public void setViewDimension(int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
        requestLayout();
    }

    public void setViewOrigin(float x, float y) {
        setTranslationX(x);
        setTranslationY(y);
    }

    @Override
    public Placing getPlacing() {
        return mPlacing;
    }

    /**
     * Registers this view as the placing's change listener, which is what routes model edits to
     * onModelChanged and then to resizeView.
     */
    public void setPlacing(Placing placing) {
        mPlacing = placing;
        mPlacing.setOnModelChangedListener(this);
    }

    /**
     * Rebuilds size, position and rotation from the placing. Sizes are truncated to whole pixels.
     * The stored angle is reversed before it is applied: 90 becomes 270 and 0 stays 0 because of
     * the modulo, so the view turns opposite to the model's angle under Android's clockwise
     * rotation.
     */
    public void resizeView() {
        float ppi = mScaler.pixelsPerInch();
        RectF usableRect = getUsableRect();

        int width = (int) (mPlacing.getWidth() * ppi);
        int height = (int) (mPlacing.getHeight() * ppi);

        setViewDimension(width, height);
        float leftInPixel = (mPlacing.getXOffset() * ppi) + usableRect.left;
        float topInPixel = (mPlacing.getYOffset() * ppi) + usableRect.top;
        setViewOrigin(leftInPixel, topInPixel);

        float angle = getPlacing().getAngle();
        angle = (360 - angle) % 360;
        rotate(angle);
    }

    @Override
    public void draw(Canvas canvas) {
        // The selection fill is painted before super.draw, so the view's background and children
        // render on top of it.
        if (mIsSelected) {
            drawSelectionBackground(canvas);
        }
        super.draw(canvas);
    }

    /**
     * Acts only on an actual change; when the view becomes selected it re-broadcasts its current
     * pixelation flag so observers show the state for this view.
     */
    @Override
    public void setIsSelected(boolean isSelected) {
        if (mIsSelected != isSelected) {
            mIsSelected = isSelected;
            if (mIsSelected) {
                sendNotificationForPixelationValue();
            }
            invalidate();
        }
    }

    @Override
    public void toggleLockState() {
        // The toggled state is saved to the placing and invalidate runs before observers are told.
        mIsLocked = !mIsLocked;
        getPlacing().setIsLocked(mIsLocked);
        Bundle data = new Bundle();
        data.putBoolean("locked_state", mIsLocked);
        invalidate();
        NotificationManager.getInstance().notifyObservers("locked_state_changed", data);
    }

    private void drawSelectionBackground(Canvas canvas) {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRect(r, mSelectionPaint);
    }

    /**
     * The resize delegate is chosen from the runtime class, and all three share the same knob
     * radius dimension.
     */
    private void init(Context context) {
        mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mKnobPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mKnobPaint.setColor(Color.BLUE);
        if (this instanceof ProjectCanvasViewContainer) {
            mResizer = new ProjectResizeDelegate(this, context.getResources()
                    .getDimensionPixelSize(R.dimen.placing_view_knob_radius));
        } else if (this instanceof DecalPlacingView) {
            mResizer = new DecalPlacingResizeDelegate(this, context.getResources()
                    .getDimensionPixelSize(R.dimen.placing_view_knob_radius));
        } else {
            mResizer = new Resizer(this, context.getResources()
                    .getDimensionPixelSize(R.dimen.placing_view_knob_radius));
        }
        mSelectedBackgroundColor = context.getResources()
                .getColor(R.color.placing_view_selected_background);
        mSelectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectionPaint.setColor(mSelectedBackgroundColor);
        mSelectionPaint.setStyle(Paint.Style.FILL);
        mKnobRadius = context.getResources().getDimensionPixelSize(R.dimen.placing_view_knob_radius);
        // The system touch slop is the distance a finger must travel before a press counts as a
        // drag.
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Covers the whole view with a RelativeLayout that centres a large spinner; the image
     * callbacks remove it by reference.
     */
    protected void addProgressBar(Context context) {
        mProgressBar = new RelativeLayout(context);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(lp);
        mProgressBar.addView(progressBar);
        addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows a grey background and spinner, then loads the image through Volley's ImageLoader,
     * capped at 2048 px per side. Null or empty URLs are ignored.
     */
    public void initViewWithUrl(String url, final DesignerDrawerAdapter.DesignerDrawerType drawerType) {
        if (url != null && !TextUtils.isEmpty(url)) {
            drawGreyBackground();
            addProgressBar(getContext());

            ImageLoader imageLoader = RequestHandler.getInstance().getImageLoader();
            int maxWidth = 2048;
            int maxHeight = 2048;
            ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

                @Override
                public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                    final Bitmap bitmap = response.getBitmap();
                    // Volley can call back right away with a null bitmap when the image is not
                    // cached, so the spinner stays until a real bitmap arrives.
                    if (bitmap != null) {
                        removeView(mProgressBar);
                        mProgressBar = null;

                        Drawable d = new BitmapDrawable(mContext.getResources(), bitmap);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            PlacingView.this.setBackground(d);
                        } else {
                            PlacingView.this.setBackgroundDrawable(d);
                        }

                        // For text placeables the rendered bitmap decides the text size, so the
                        // view is resized from the updated placing; the load-complete listener
                        // fires only in this case.
                        if(mPlacing != null && TextUtils.equals(mPlacing.getPlaceableType(), "Text")) {
                            mPlacing.updateTextSize(bitmap.getWidth(), bitmap.getHeight(), mScaler);
                            resizeView();
                            if (mOnImageLoadListner != null) mOnImageLoadListner.onImageLoadComplete();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the spinner is removed and the grey background stays.
                    removeView(mProgressBar);
                    mProgressBar = null;
                    Constants.debugLog(TAG, "Image load failed: " + error);
                }
            };

            imageLoader.get(url, listener, maxWidth, maxHeight);
        }
    }



    public void setOnImageLoadListner(OnImageLoadListner onImageLoadListner) {
        mOnImageLoadListner = onImageLoadListner;
    }

    protected void drawGreyBackground() {
        Drawable d = new ColorDrawable(Color.GRAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(d);
        } else {
            this.setBackgroundDrawable(d);
        }
    }

    /**
     * The canvas container keeps default touch handling. Locked views swallow touches, two
     * pointers or an active pinch go to the scale detector, and a double tap the gesture detector
     * consumes goes no further; only then does drag handling run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this instanceof ProjectCanvasViewContainer) {
            return super.onTouchEvent(event);
        }

        if (mIsLocked) {
            return true;
        }

        if (event.getPointerCount() == 2 || mIsScaling) {
            mIsMoveInitiated = false;
            mScaleDetector.onTouchEvent(event);
            return true;
        }

        if (mDoubleTapListener != null) {
            if (mDoubleTapListener.onTouchEvent(event)) {
                return true;
            }
        }

        float x = event.getX();
        float y = event.getY();
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevTouchX = x;
                mPrevTouchY = y;
                mPrevRawTouchX = rawX;
                mPrevRawTouchY = rawY;

                mIsMoveInitiated = true;
                if (mViewEventHandler != null) {
                    mViewEventHandler.onMoveBegin();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsMoveInitiated) {

                    // Screen-space deltas are used for the move because the view's local
                    // coordinates shift as the view translates under the finger.
                    float moveX = rawX - mPrevRawTouchX;
                    float moveY = rawY - mPrevRawTouchY;
                    float distX = x - mPrevTouchX;
                    float distY = y - mPrevTouchY;
                    mPrevRawTouchX = rawX;
                    mPrevRawTouchY = rawY;

                    // The move that first crosses the slop only sets the flag and is not applied,
                    // because the raw reference point has already moved past it.
                    if (mMoveDetected) {
                        float offsetX = moveX + getTranslationX();
                        float offsetY = moveY + getTranslationY();
                        setTranslationX(offsetX);
                        setTranslationY(offsetY);

                        // The model offset is updated during the drag only when an event handler
                        // is attached; ACTION_UP always writes the final offset.
                        if (mViewEventHandler != null) {
                            mViewEventHandler.onMove(moveX, moveY);
                            updatePlacingOffset(getX(), getY());
                        }
                    } else if (Math.abs(distX) > mSlop || Math.abs(distY) > mSlop) {
                        mMoveDetected = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mViewEventHandler != null) {
                    mViewEventHandler.onMoveEnded();
                }
                updatePlacingOffset(getX(), getY());
                mMoveDetected = false;
                break;
        }
        return true;
    }

    @Override
    public void onResizeBegin() {
        mIsResizing = true;
    }

    @Override
    public void onResize(float dx, float dy, KnobTypes selectedCornerIndex) {
        mResizer.resizeView(dx, dy, selectedCornerIndex);
    }

    @Override
    public void onResizeEnded() {
        mIsResizing = false;
    }

    /**
     * Bit mask of the four corner knobs: 1 | 4 | 16 | 64 = 85.
     */
    @Override
    public int getKnobTypes() {
        return KnobTypes.eLeftTop.getNumVal()
                | KnobTypes.eTopRight.getNumVal()
                | KnobTypes.eRightBottom.getNumVal()
                | KnobTypes.eLeftBottom.getNumVal();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only non-container views report size changes, and only when a handler is attached, which
        // also re-checks pixelation after a resize.
        if (!(this instanceof ProjectCanvasViewContainer)) {
            if (mViewEventHandler != null) {
                mViewEventHandler.onSizeChanged(null);
                updatePixelationWarningForResize();
            }
        }
    }

    public void setViewEventHandler(ViewEventHandler listener) {
        mViewEventHandler = listener;
    }

    /**
     * Scales the short side by amount and derives the other side from the aspect ratio, keeping
     * the centre fixed. Example: 10x5 in, amount 2, aspect 2 gives 20x10, with left and top
     * shifted by -5 and -2.5. Returns null when either side would be at or below four knob radii
     * in inches, and callers then skip the resize.
     */
    protected RectF getPlacingRect(float amount) {
        RectF placingRect;
        Placing placing = getPlacing();
        float width = placing.getWidth();
        float height = placing.getHeight();

        float aspectRatio = placing.getAspectRatio();
        float minDim = mScaler.pixelsToInch(mKnobRadius * 4);

        float newWidth, newHeight;
        if (width > height) {
            newHeight = height * amount;
            newWidth = height * amount * aspectRatio;
        } else {
            newWidth = width * amount;
            newHeight = width * amount * aspectRatio;
        }
        if (newWidth <= minDim || newHeight <= minDim) {
            placingRect = null;
        } else {
            float left = placing.getXOffset() - (newWidth - width) / 2;
            float top = placing.getYOffset() - (newHeight - height) / 2;
            placingRect = new RectF(left, top, left + newWidth, top + newHeight);
        }
        return placingRect;
    }

    protected void resizeView(float amount) {
        RectF rect = getPlacingRect(amount);
        if (rect != null) {
            getPlacing().setPlacingDimensions(rect);
        }
    }

    public void setDoubleTapListener(GestureDetector doubleTapListener) {
        mDoubleTapListener = doubleTapListener;
    }

    /**
     * Only user photo elements are checked. The notification goes out only when the flag flips,
     * and other types keep the previous value.
     */
    private void updatePixelationWarningForResize() {
        Placing placing = getPlacing();
        if (TextUtils.equals(placing.getPlaceableType(), "UserPhoto") &&
                TextUtils.equals(placing.getUserPhotoType(),
                        "UserPhotoElement")) {
            boolean shouldShowPixelationWarning = hasPixelationwarning();
            if (shouldShowPixelationWarning != mShouldShowPixelationWarning) {
                mShouldShowPixelationWarning = shouldShowPixelationWarning;
                sendNotificationForPixelationValue();
            }
        }
        Constants.debugLog(TAG, "showPixelationWarning = " + mShouldShowPixelationWarning);
    }

    private void sendNotificationForPixelationValue() {
        Bundle data = new Bundle();
        data.putBoolean("object_pixelated", mShouldShowPixelationWarning);
        NotificationManager.getInstance().notifyObservers
                ("notification_update_object_pixelation", data);
    }

    /**
     * Warns only when the placeable reports positive printable dimensions and the store enables
     * the scale warning, and then only when the effective dpi is at or below the limit.
     */
    private boolean hasPixelationwarning() {
        boolean shouldShowWarning = false;
        float printableHeight = 0;
        float printableWidth = 0;
        Placing placing = getPlacing();
        BaseContentModel placeable = placing.getPlaceable();
        if (placeable instanceof Project.Pixelable) {
            Project.Pixelable pixelable = (Project.Pixelable) placeable;

            printableHeight = pixelable.getPrintableImageHeight();
            printableWidth = pixelable.getPrintableImageWidth();
        }
        if (printableHeight > 0 && printableWidth > 0) {
            Store sharedStore = Store.getInstance();
            if (sharedStore.isWarnOnBackgroungScale()) {
                shouldShowWarning = currentDpi() <= dpiWarningLimitForMinimiumViewingDistance();
            }
        }
        return shouldShowWarning;
    }

    /**
     * Effective dpi is the upscaled pixel count divided by the placed inches, taking the lower of
     * the two axes. Example: 3000 px over 10 in and 2000 px over 10 in give 200.
     */
    private float currentDpi() {
        float currentDpi = 0;
        Placing placing = getPlacing();
        BaseContentModel placeable = placing.getPlaceable();
        if (placeable instanceof Project.Pixelable) {
            Project.Pixelable pixelable = (Project.Pixelable) placeable;
            currentDpi = Math.min(pixelable.upscaledPrintableImageHeight() / placing.getHeight(),
                    pixelable.upscaledPrintableImageWidth() / placing.getWidth());

        }
        Constants.debugLog(TAG, "currentDpi " + currentDpi);
        return currentDpi;
    }

    /**
     * Scales the print dpi by the ratio of its viewing distance to the minimum distance. Example:
     * 300 dpi at 12 with a minimum of 36 gives a limit of 100.
     */
    private double dpiWarningLimitForMinimiumViewingDistance() {
        Store sharedStore = Store.getInstance();
        return (sharedStore.getPrintDpi() * sharedStore.getViewingDistanceForPrintDpi()) / sharedStore.getMinimumViewingDistance();
    }

    /**
     * The handler is told first, then the view re-syncs its geometry from the placing.
     */
    @Override
    public void onModelChanged() {
        if (mViewEventHandler != null) {
            mViewEventHandler.onResize(getPlacing());
        }
        resizeView();
    }

    protected void setDirty() {
        if (!Project.getInstance().isDirty()) {
            Project.getInstance().setDirty(true);
        }
    }

    /**
     * Values are distinct powers of two so that knob sets can be OR'd into one int mask, as
     * getKnobTypes does.
     */
    public enum KnobTypes {
        eLeftTop(1),
        eTopCenter(2),
        eTopRight(4),
        eRightCenter(8),
        eRightBottom(16),
        eBottomCenter(32),
        eLeftBottom(64),
        eLeftCenter(128),
        eRectWithoutKnob(256);

        private int numVal;

        KnobTypes(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    public interface ViewListener {
        void onViewPositionChanged(Placing placing);
    }

    public interface OnImageLoadListner {
        void onImageLoadComplete();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each pinch step multiplies the current size by the step's factor; steps that would
            // shrink below the minimum are dropped.
            resizeView(detector.getScaleFactor());
            return true;
        }

        private void calculateRatio() {
            PlacingView parent = PlacingView.this;
            float width = parent.getWidth();
            float height = parent.getHeight();

            if (width > height) {
                if (height > 0) {
                    mRatio = width / height;
                }
            } else {
                if (width > 0) {
                    mRatio = height / width;
                }
            }
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The ratio is only updated when the short side is positive, so a zero-size view keeps
            // the previous value.
            calculateRatio();
            mIsScaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            mIsScaling = false;
            // A finished pinch marks the project as changed.
            setDirty();
        }
    }
}
