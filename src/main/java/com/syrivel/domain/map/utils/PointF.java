package com.syrivel.domain.map.utils;

/**
 * Mutable point with float coordinates, free of any Android class so the domain map code can use
 * it anywhere.
 */
public class PointF {

    /**
     * Shared point at (0, 0) returned when a position cannot be resolved. It is mutable, so callers
     * must not change it.
     */
    public static final PointF NULL_POINT = new PointF();

    public float x;
    public float y;

    public PointF() {
    }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(PointF point) {
        this.x = point.x;
        this.y = point.y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Moves the point back to (0, 0).
     */
    public void reset() {
        x = 0;
        y = 0;
    }

    /**
     * Exact float comparison of both coordinates.
     */
    public boolean equals(float x, float y) {
        return this.x == x && this.y == y;
    }

    @Override
    public String toString() {
        return "PointF(" + x + ", " + y + ")";
    }
}
