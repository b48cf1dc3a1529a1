package com.syrivel.android.map.floorplan.loader;

import android.graphics.RectF;

/**
 * Bounding box that grows with every included point; empty until the first point.
 */
public class CompiledShapeBounds extends RectF {

  private boolean empty = true;

  public CompiledShapeBounds() {
    super();
  }

  public CompiledShapeBounds(CompiledShapeBounds source) {
    super(source);
    empty = source.empty;
  }

  public void include(float x, float y) {
    if (empty) {
      set(x, y, x, y);
      empty = false;
    } else {
      left = Math.min(left, x);
      top = Math.min(top, y);
      right = Math.max(right, x);
      bottom = Math.max(bottom, y);
    }
  }

}
