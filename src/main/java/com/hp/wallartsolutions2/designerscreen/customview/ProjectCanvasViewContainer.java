/*
 * A PlacingView that stands for the whole project frame on the wall: aspect resizing is turned
 * off, most item operations are empty, and finger drags move the frame only along an axis where it
 * stays inside the scaler's usable rectangle. The inherited resizer is cast to a
 * ProjectResizeDelegate, and setScaler, setProjectScalerToResizeDelegate, setPlacing and
 * setSizeLabelOverlayInResizeDelegater forward their values to it so it works from the same wall
 * scaler, project scaler and placing. When a resize ends, a "set_project_dimension" notification
 * goes out and, 50 ms later, the view's pixel width and height go to the ProjectUpdateListener.
 * Dragging only runs after setShoudEnableTouch(true) and is skipped while the view is locked.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.designerscreen.manager.ProjectResizeDelegate;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;

public class ProjectCanvasViewContainer extends PlacingView {

    /**
     * Starts false, so touches pass straight to the base class until setShoudEnableTouch(true) is
     * called.
     */
    private boolean mShoudEnableTouch;
    private ProjectResizeDelegate mProjetResizeDelegate;
    /**
     * Must be set before a resize ends or the model changes, because onResizeEnded and
     * onModelChanged call it directly.
     */
    private ProjectUpdateListener mProjectUpdateListener;
    private static final String TAG = ProjectCanvasViewContainer.class.getSimpleName();

    public ProjectCanvasViewContainer(Context context) {
        this(context, null, 0);
    }

    public ProjectCanvasViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProjectCanvasViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The project frame is created with the pixelation warning off.
        mShouldShowPixelationWarning = false;
        // The inherited resizer must be a ProjectResizeDelegate; any other type makes this cast
        // throw ClassCastException at construction.
        mProjetResizeDelegate = (ProjectResizeDelegate) mResizer;
        // Clears the will-not-draw flag so Android calls this view's onDraw.
        setWillNotDraw(false);
    }

    @Override
    public boolean shouldSupportAspectResize(PlacingView.KnobTypes knobType) {
        return false;
    }

    public interface ProjectUpdateListener {

        void onProjectUpdated(int width, int height);

        void onProjectPlacingChanged();
    }

    public void setProjectUpdateListener(ProjectUpdateListener aProjectUpdateListener) {
        mProjectUpdateListener = aProjectUpdateListener;
    }

    public void setShoudEnableTouch(boolean shoudEnableTouch) {
        mShoudEnableTouch = shoudEnableTouch;
    }

    @Override
    public void setScaler(Scaler wallScaler) {
        super.setScaler(wallScaler);
        // Keeps the delegate's wall scaler in step with the one the base class now uses.
        mProjetResizeDelegate.setWallScaler(wallScaler);
    }

    public void setProjectScalerToResizeDelegate(Scaler projectScaler) {
        mProjetResizeDelegate.setProjectScaler(projectScaler);
    }

    @Override
    public void onResizeEnded() {
        super.onResizeEnded();
        // Tells observers under the key "set_project_dimension", with no payload, that the project
        // size has changed.
        NotificationManager.getInstance().notifyObservers("set_project_dimension", null);
        
        // The no-argument Handler binds to the calling thread's Looper, so getWidth() and
        // getHeight() are read on that thread 50 ms later, not at the moment the resize ends.
        Handler hand = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                mProjectUpdateListener.onProjectUpdated(getWidth(), getHeight());
            }
        };
        hand.sendEmptyMessageDelayed(0, 50);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        
        super.onSizeChanged(w, h, oldw, oldh);
        if (mViewEventHandler != null) {
            mViewEventHandler.onSizeChanged(null);
            if (mIsResizing) {
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked frame skips all dragging and leaves the event to the base class.
        if(mIsLocked) return super.onTouchEvent(event);

        if (mShoudEnableTouch) {
            float x = event.getX();
            float y = event.getY();
            float rawX = event.getRawX();
            float rawY = event.getRawY();

            // The frame is in parent coordinates; getX()/getY() already include the current
            // translation.
            RectF frame = new RectF(getX(), getY(), getX() + getWidth(), getY() + getHeight());
            RectF rect = mScaler.getUsableRect();

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are kept because the view itself moves under the
                    // finger, which shifts its local coordinates.
                    mPrevTouchX = x;
                    mPrevTouchY = y;

                    mPrevRawTouchX = rawX;
                    mPrevRawTouchY = rawY;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // When the finger lifts or the gesture is cancelled, the final on-screen
                    // position is committed as the placing offset.
                    updatePlacingOffset(getX(), getY());
                    break;

                case MotionEvent.ACTION_MOVE:
                    float xOffset = rawX - mPrevRawTouchX;
                    float yOffset = rawY - mPrevRawTouchY;

                    mPrevTouchX = x;
                    mPrevTouchY = y;

                    mPrevRawTouchX = rawX;
                    mPrevRawTouchY = rawY;

                    // Only move along an axis while the moved frame stays inside the usable wall area
                    RectF frameUnion = new RectF(rect);
                    frame.offset(xOffset, yOffset);
                    // The union matches the usable rectangle's extent on an axis only while the
                    // moved frame lies within it on that axis.
                    frameUnion.union(frame);

                    float width = frameUnion.width();
                    float height = frameUnion.height();
                    // Example: usable left 0 and right 100, frame 80..100 moved by +10 to 90..110;
                    // the union spans 0..110, 110 is not 100, so x does not move.
                    if (width == rect.width()) {
                        setTranslationX(getTranslationX() + xOffset);
                    } else {
                        // Zeroing the blocked offset means onMove reports only the movement
                        // actually applied.
                        xOffset = 0;
                    }

                    if (height == rect.height()) {
                        setTranslationY(getTranslationY() + yOffset);
                    } else {
                        yOffset = 0;
                    }

                    if (mViewEventHandler != null) {
                        mViewEventHandler.onMove(xOffset, yOffset);
                    }
                    break;
            }

        }
        return super.onTouchEvent(event);
    }

    @Override
    public int getKnobTypes() {
        // Combines the eight corner and edge knobs into one bitmask.
        return KnobTypes.eLeftTop.getNumVal() |
                KnobTypes.eTopCenter.getNumVal() |
                KnobTypes.eTopRight.getNumVal() |
                KnobTypes.eRightCenter.getNumVal() |
                KnobTypes.eRightBottom.getNumVal() |
                KnobTypes.eBottomCenter.getNumVal() |
                KnobTypes.eLeftBottom.getNumVal() |
                KnobTypes.eLeftCenter.getNumVal();
    }

    /**
     * This and the other item operations down to scaleAll are empty, so calls meant for placed
     * items leave the project frame unchanged.
     */
    @Override
    public void deleteItem() {
        // Do nothing
    }

    @Override
    public void flipItem() {
        // Do Nothing
    }

    @Override
    public void rotateItem(float rotation) {
        // Do Nothing
    }

    @Override
    public void scaleToFill() {
        // Do Nothing
    }

    @Override
    public void scale(float diff) {
        // Do nothing
    }

    @Override
    public void setSize(float widthInInches, float heightInInches) {
        // Do Nothing
    }

    @Override
    public void duplicateItem() {
        // Do Nothing
    }

    @Override
    public void editItem() {
        // Do Nothing
    }

    @Override
    public void sendToBack() {
        // Do Nothing
    }

    @Override
    public void groupAll() {
        // Do Nothing
    }

    @Override
    public void scaleAll(float diff) {
        // Do Nothing
    }

    @Override
    public void setPlacing(Placing placing) {
        super.setPlacing(placing);
        // Hands the same placing to the resize delegate so it works on the current project
        // placing.
        mProjetResizeDelegate.setPlacing(placing);
    }

    @Override
    public void setPosition(float leftOffsetInInches, float topOffsetInInches) {
    }

    /**
     * Clamps a proposed frame to the wall's usable rectangle: a left or top edge outside it is
     * moved in while the size is kept, and a right or bottom edge past it is cut back by shrinking
     * the size. Example: usable 0..100, frame -10..40 gives 0..50, since the left edge is moved
     * and the width of 50 is kept. A frame of 80..120 gives 80..100, with the width becoming 100 -
     * 80 = 20.
     */
    public RectF applyWallSizeRestrictionsToFrame(RectF intermediateFrame) {
        float left = intermediateFrame.left;
        float top = intermediateFrame.top;
        float width = intermediateFrame.width();
        float height = intermediateFrame.height();

        RectF wallUsableFrame = mScaler.getUsableRect();

        if (intermediateFrame.left < wallUsableFrame.left) {
            left = wallUsableFrame.left;
        }

        if (intermediateFrame.top < wallUsableFrame.top) {
            top = wallUsableFrame.top;
        }

        if (intermediateFrame.right > wallUsableFrame.right) {
            // Uses the left value that may already have been clamped, so the right edge lands
            // exactly on the usable right edge.
            width = (wallUsableFrame.right - left);
        }

        if (intermediateFrame.bottom > wallUsableFrame.bottom) {
            height = (wallUsableFrame.bottom - top);
        }

        RectF newFrame = new RectF(left, top, left + width, top + height);
        return newFrame;
    }

    /**
     *  
     * @param sizeLabelOverlay The label to display size when the project is getting resized
     */
    public void setSizeLabelOverlayInResizeDelegater(SizeLimitListener sizeLabelOverlay) {
        // The delegate shows this overlay with the size while the project is being resized.
        mProjetResizeDelegate.setSizeLabelOverlay(sizeLabelOverlay);

    }

    @Override
    public void onModelChanged() {
        super.onModelChanged();
        // Every model change of the frame is also passed on to the listener.
        mProjectUpdateListener.onProjectPlacingChanged();
    }

}
