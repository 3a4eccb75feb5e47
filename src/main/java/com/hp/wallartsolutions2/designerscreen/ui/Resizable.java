/*
 * Contract for an object resized by dragging a knob: begin, repeated factor/aspect updates, end,
 * plus knob-type queries and selection state.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;

public interface Resizable {

    void onResizeBegin();
    void onResize(float factor, float aspect, PlacingView.KnobTypes knobType);
    void onResizeEnded();
    boolean shouldSupportAspectResize(PlacingView.KnobTypes knobType);
    int getKnobTypes();
    void setIsSelected(boolean isSelected);
}
