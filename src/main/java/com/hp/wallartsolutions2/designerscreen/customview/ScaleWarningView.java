/*
 * An ImageView that moves itself on each draw to the top-right corner of the project scaler's
 * usable rectangle in root coordinates, inset by a padding read from a dimension resource. It only
 * moves after setProjectScalar has supplied a non-null scaler.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;

public class ScaleWarningView extends ImageView {
    
    private float mPadding;
    private Scaler mProjectScalar;
    
    public ScaleWarningView(Context context) {
        this(context, null, 0);
    }

    public ScaleWarningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ScaleWarningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(mProjectScalar != null){
            RectF rect = mProjectScalar.getUsableRectUsingRootReference();
            float top = rect.top;
            float right = rect.right;
            Constants.debugLog("ScaleWarningView", "ScaleWarningView rect top = "+ top + " rect right = "+ right);
            
            // Example: usable right 500, view width 40, padding 8 gives x = 500 - 40 - 8 = 452.
            setX(right-this.getWidth()-mPadding);
            setY(top+mPadding);
        }
    }

    /**
     * Initialize the view
     * @param ctx - Context
     */
    private void init(Context ctx){
        // The dimension resource is read once, already converted to pixels.
        mPadding = ctx.getResources().getDimension(R.dimen.scale_warning_image_padding);
    }
    
    /**
     * Set the Scaler for the project
     */
    public void setProjectScalar(Scaler scalar){
        mProjectScalar = scalar;
    }

}
