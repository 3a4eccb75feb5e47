package com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * This class is used to create new Projections.
 * 
 */

public class ProjectionFactory {

    /**
     * Creates new instance of specified Projection type and returns.
     * 
     * @param type of the Projection
     * @return instance of Projection
     */
    public static Projection createNew(Context context, Bitmap backgroundImage, Projection.ProjectionType type) {
        // Any type without a case, including None, returns null. A null type throws
        // NullPointerException from the enum switch.
        switch (type) {
            case Automatic:
                return new AutomaticProjection(context, backgroundImage);

            case Manual:
                return new ManualProjection(context, backgroundImage);

            case Refill:
                return new RefillProjection(context, backgroundImage);
        }
        return null;
    }
}
