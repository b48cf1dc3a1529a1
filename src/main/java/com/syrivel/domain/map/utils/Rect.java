package com.syrivel.domain.map.utils;

/**
 * Rectangle in map units, free of any Android class. As with android.graphics.RectF, width() is
 * right - left and height() is bottom - top; callers working with y growing upward pass top above
 * bottom and get a negative height.
 */
public class Rect {

    public float left;
    public float top;
    public float right;
    public float bottom;

    /**
     * Empty rectangle at (0, 0).
     */
    public Rect() {
    }

    public Rect(float left, float top, float right, float bottom) {
        set(left, top, right, bottom);
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }

    @Override
    public String toString() {
        return "Rect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
