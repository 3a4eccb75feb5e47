/*
 * A FrameLayout overlay that copies a PlacingView's position, measured size and rotation and fills
 * itself with square handle views: eight resize handles on the corners and edge midpoints, a
 * center marker, and a darker rotate handle to the right of center. A drag on any handle except
 * the center is passed to the ResizeListener as the handle's tag plus the movement since the
 * previous touch event. updateView and resizeView store the placing view's bounds in
 * mLeft..mBottom, resize the layout and rebuild the handles; updateView also copies the rotation.
 * The view must already sit in a FrameLayout parent, because its layout params are cast to
 * FrameLayout.LayoutParams.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ResizeGuideView extends FrameLayout {

    /**
     * mLeft, mTop, mRight and mBottom are the guide's bounds in the parent's coordinates; width
     * and height are derived as mRight - mLeft and mBottom - mTop.
     */
    public float mLeft;
    public float mTop;
    public float mRight;
    public float mBottom;

    public double mAngle = 0;
    public float mScale = 1;

    private PlacingView mPlacingView;
    /**
     * Black at alpha 77 of 255, a translucent handle fill.
     */
    public static int HANDLE_COLOR = Color.argb(77, 0, 0, 0);

    private Paint mPaint;

    Context mContext;

    /**
     * Side length in pixels of each square handle; it is passed as both width and height to
     * addView.
     */
    private static int RADIUS = 50;
    private static int STROKE_WIDTH = 5;
    private static int OFFSET = 10;

    private float mTouchDownX;
    private float mTouchDownY;
    private ResizeListener mResizeListener;

    /**
     * Each handle carries one of these tags, and that tag is what onResize receives.
     */
    public static String HANDLE_TOP = "top";
    public static String HANDLE_LEFT = "left";
    public static String HANDLE_RIGHT = "right";
    public static String HANDLE_BOTTOM = "bottom";
    public static String HANDLE_LEFT_TOP = "left_top";
    public static String HANDLE_RIGHT_TOP = "right_top";
    public static String HANDLE_RIGHT_BOTTOM = "right_bottom";
    public static String HANDLE_LEFT_BOTTOM = "left_bottom";
    public static final String HANDLE_CENTER = "center";
    public static final String HANDLE_ROTATE = "rotate";
    
    
    private boolean mIsRotating = false;


    public ResizeGuideView(Context context) {
        super(context);
        mContext = context;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);
    }

    public void setResizeListener(ResizeListener l) {
        mResizeListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {

        // The layout params must be FrameLayout.LayoutParams or this cast throws; the size comes
        // from the bounds stored before attaching.
        LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.width = (int) (mRight - mLeft);
        lp.height = (int) (mBottom - mTop);
        setLayoutParams(lp);

        super.onAttachedToWindow();
    }

    public void placeResizeHandles(FrameLayout parent) {
        View handle;
        // Only this view's own children are cleared, so the old handles are removed only when the
        // parent passed in is this view.
        removeAllViews();

        int left = 0;
        int top = 0;
        // The handles use coordinates local to the guide, so the origin is 0,0 and right/bottom
        // are the truncated width and height.
        int right = (int) (mRight - mLeft);
        int bottom = (int) (mBottom - mTop);

        //lefttop
        handle = new View(mContext);
        handle.setBackgroundColor(HANDLE_COLOR);
        handle.setOnTouchListener(mHandleTouchListener);
        handle.setTranslationX(left);
        handle.setTranslationY(top);
        parent.addView(handle, RADIUS, RADIUS);
        handle.setTag(HANDLE_LEFT_TOP);

        //top
        handle = new View(mContext);
        handle.setBackgroundColor(HANDLE_COLOR);
        handle.setOnTouchListener(mHandleTouchListener);
        // Integer division centres the handle: for a width of 300, 300/2 - 50/2 = 125, so it spans
        // 125..175.
        handle.setTranslationX(right / 2 - RADIUS / 2);
        handle.setTranslationY(top);
        parent.addView(handle, RADIUS, RADIUS);
        handle.setTag(HANDLE_TOP);

        //right top
        handle = new View(mContext);
        handle.setBackgroundColor(HANDLE_COLOR);
        handle.setOnTouchListener(mHandleTouchListener);
        // Subtracting RADIUS keeps the whole handle inside the right edge.
        handle.setTranslationX(right - RADIUS);
        handle.setTranslationY(top);
        parent.addView(handle, RADIUS, RADIUS);
        handle.setTag(HANDLE_RIGHT_TOP);

        //right
        handle = new View(mContext);
        handle.setBackgroundColor(HANDLE_COLOR);
        handle.setOnTouchListener(mHandleTouchListener);
        handle.setTranslationX(right - RADIUS);
        handle.setTranslationY(bottom / 2 - RADIUS / 2);
        parent.addView(handle, RADIUS, RADIUS);
        handle.setTag(HANDLE_RIGHT);

        //right bottom
        handle = new View(mContext);
        handle.setBackgroundColor(HANDLE_COLOR);
        handle.setOnTouchListener(mHandleTouchListener);
        handle.setTranslationX(right - RADIUS);
        handle.setTranslationY(bottom - RADIUS);
        parent.addView(handle, RADIUS, RADIUS);
        handle.setTag(HANDLE_RIGHT_BOTTOM);

        //bottom
        handle = new View(mContext);
        handle.setBackgroundColor(HANDLE_COLOR);
        handle.setOnTouchListener(mHandleTouchListener);
        handle.setTranslationX(right / 2 - RADIUS / 2);
        handle.setTranslationY(bottom - RADIUS);
        parent.addView(handle, RADIUS, RADIUS);
        handle.setTag(HANDLE_BOTTOM);

        //left bottom
        handle = new View(mContext);
        handle.setBackgroundColor(HANDLE_COLOR);
        handle.setOnTouchListener(mHandleTouchListener);
        handle.setTranslationX(left);
        handle.setTranslationY(bottom - RADIUS);
        parent.addView(handle, RADIUS, RADIUS);
        handle.setTag(HANDLE_LEFT_BOTTOM);

        //left
        handle = new View(mContext);
        handle.setBackgroundColor(HANDLE_COLOR);
        handle.setOnTouchListener(mHandleTouchListener);
        handle.setTranslationX(left);
        handle.setTranslationY(bottom / 2 - RADIUS / 2);
        parent.addView(handle, RADIUS, RADIUS);
        handle.setTag(HANDLE_LEFT);

        //center
        handle = new View(mContext);
        handle.setBackgroundColor(HANDLE_COLOR);
        // The center marker gets no touch listener, so drags on it are never reported.
        handle.setTranslationX(right / 2 - RADIUS / 2);
        handle.setTranslationY(bottom / 2 - RADIUS / 2);
        parent.addView(handle, RADIUS, RADIUS);
        handle.setTag(HANDLE_CENTER);
        
        
        //rotate
        handle = new View(mContext);
        handle.setBackgroundColor(Color.argb(170,0,0,0));
        handle.setOnTouchListener(mHandleTouchListener);
        // Two handle sizes to the right of the center marker: for a width of 300, 125 + 100 = 225.
        handle.setTranslationX(right / 2 - RADIUS / 2 + RADIUS*2);
        handle.setTranslationY(bottom / 2 - RADIUS / 2);
        parent.addView(handle, RADIUS, RADIUS);
        handle.setTag(HANDLE_ROTATE);
        
    }

    /**
     * One listener serves all handles and shares the last-touch fields, so only one handle drag is
     * tracked at a time.
     */
    OnTouchListener mHandleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(((String) v.getTag()).equals(HANDLE_ROTATE)){
                        
                        mTouchDownX = event.getX();
                        mTouchDownY = event.getY();
                    }else{
                        mTouchDownX = event.getX();
                        mTouchDownY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The deltas are relative to the previous event, not to the first press:
                    // presses at x=10, then 14, then 15 report dx 4 and then 1.
                    float dx = event.getX() - mTouchDownX;
                    float dy = event.getY() - mTouchDownY;
                    // The ResizeListener must be set before any handle is dragged.
                    mResizeListener.onResize((String) v.getTag(), dx, dy);
                    mTouchDownX = event.getX();
                    mTouchDownY = event.getY();
                    break;
            }
            // Returning true on ACTION_DOWN makes Android send the gesture's later MOVE events to
            // this handle.
            return true;
        }
    };

    /**
     * Position comes from the placing view's translation and size from its last measure, so the
     * guide follows the view before a new layout pass.
     */
    public void updateView(PlacingView placingView) {
        mLeft = placingView.getTranslationX();
        mTop = placingView.getTranslationY();
        setTranslationX(mLeft);
        setTranslationY(mTop);

        LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.width = placingView.getMeasuredWidth();
        lp.height = placingView.getMeasuredHeight();
        setLayoutParams(lp);

        mRight = mLeft + lp.width;
        mBottom = mTop + lp.height;

        placeResizeHandles(this);
        // Rotating the whole guide turns its handles with it about the guide's pivot.
        this.rotate(placingView.getRotation());

    }

    /**
     * Same as updateView except that rotation is left unchanged.
     */
    public void resizeView(PlacingView placingView) {
        mLeft = placingView.getTranslationX();
        mTop = placingView.getTranslationY();
        mRight = mLeft + placingView.getMeasuredWidth();
        mBottom = mTop + placingView.getMeasuredHeight();

        LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.width = (int) (mRight - mLeft);
        lp.height = (int) (mBottom - mTop);
        setLayoutParams(lp);

        setTranslationX(mLeft);
        setTranslationY(mTop);

        placeResizeHandles(this);
    }

    public interface ResizeListener {
        void onResize(String tag, float dx, float dy);
    }

    public void rotate(float mRotteAngle) {
        // The angle is in degrees, as View.setRotation expects.
        setRotation(mRotteAngle);
    }
}
