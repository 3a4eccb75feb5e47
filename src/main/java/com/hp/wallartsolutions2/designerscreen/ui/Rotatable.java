/*
 * Contract for an object rotated by a relative amount, to an absolute angle, or queried for its
 * current angle.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

public interface Rotatable {

    void onRotateBy(double degrees);
    void onRotate(double degrees);
    double getRotationAngle();
}
