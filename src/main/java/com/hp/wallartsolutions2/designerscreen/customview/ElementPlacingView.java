/*
 * Shows a placed element that can be rotated, mirroring the view's rotation into the placing
 * model's angle. It blocks two-finger gestures when its placeable is not scalable, a flag that
 * setPlacing sets.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.view.MotionEvent;

import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.ui.Rotatable;

public class ElementPlacingView extends PlacingView implements Rotatable {
    private double mRotationAngle;
    private boolean mIsScalable;

    public ElementPlacingView(Context context) {
        super(context);
    }

    /**
     * The view rotates by the given degrees while the model stores 360 minus that value, reduced
     * modulo 360. Example: 90 becomes 270, 0 becomes 0, and -30 becomes 30.
     */
    @Override
    public void onRotate(double rotationAngle) {
        mRotationAngle = rotationAngle;
        setRotation((float) mRotationAngle);
        double angle = 360.0 - rotationAngle;
        angle = angle % 360.0;
        getPlacing().setAngle((float) angle);
    }

    /**
     * Starts from the view's current rotation. Java's remainder keeps the sign, so -370 becomes
     * -10 before onRotate.
     */
    @Override
    public void onRotateBy(double rotationAngle) {
        double currentAngle = getRotation();
        currentAngle += rotationAngle;
        currentAngle = currentAngle % 360.0;
        onRotate(currentAngle);
    }

    @Override
    public double getRotationAngle() {
        return mRotationAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallowing the event keeps pinches from reaching the base scaling code.
        if (event.getPointerCount() == 2 && !mIsScalable) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public int getKnobTypes() {
        BaseContentModel typedContent = getPlacing().getPlaceable();
        if (typedContent instanceof Placeable) {
            if (((Placeable)typedContent).isScalable()) {
                return super.getKnobTypes();
            } else {
                return KnobTypes.eRectWithoutKnob.getNumVal();
            }
        } else {
            return super.getKnobTypes();

        }
    }

    @Override
    public void setPlacing(Placing placing) {
        super.setPlacing(placing);
        Placeable placeable = (Placeable) getPlacing().getPlaceable();
        if (null != placeable) {
            mIsScalable = placeable.isScalable();
        }
    }
}
