package com.hp.wallartsolutions2.designerscreen.ui;

import android.graphics.Rect;

import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.model.Placing;

/**
 * This class help us to understand the view events and serve as listener of it
 */
public interface ViewEventHandler {

  /**
   * Move callbacks come between onMoveBegin and onMoveEnded.
   */
  void onMove(float dx, float dy);

  /**
   * Resizes by a drag delta on the given knob.
   */
  void onResize(float dx, float dy, PlacingView.KnobTypes knob);

  /**
   * Resizes to the given placing.
   */
  void onResize(Placing placing);

  void onRotate(double angle);

  void onRotateBegin();

  void onResizeBegin();

  void onMoveBegin();

  void onMoveEnded();

  void onResizeEnded();

  void onRotateEnd();

  float getRotation();

  void onSizeChanged(Rect rect);
}
