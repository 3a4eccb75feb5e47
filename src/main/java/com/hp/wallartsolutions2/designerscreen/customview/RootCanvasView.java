package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RootCanvasView extends CanvasView {

    /**
     * Defaults to false, so the project is editable until set otherwise.
     */
    private boolean mIsProjectNonEditable;
    
    public RootCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RootCanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RootCanvasView(Context context) {
        this(context, null, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the project is non-editable, every touch is intercepted here and no child view
        // receives it. Otherwise the default interception applies.
        return mIsProjectNonEditable ? mIsProjectNonEditable : super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Set the flag to make root project as non editable 
     * @param isProjectNonEditable TRUE value indicates its a non editable project 
     */
    public void setIsProjectNonEditable(boolean isProjectNonEditable){
        mIsProjectNonEditable = isProjectNonEditable;
    }
    
}
