package com.syrivel.domain.map.shape;

import android.graphics.RectF;

/**
 * A map drawing that can be moved, turned, scaled, hidden and tapped (e.g. the user's position).
 */
public interface DynamicShape {

    /**
     * Draws nothing, is never visible and is never hit.
     */
    DynamicShape NULL = new DynamicShape() {
        @Override
        public void translate(float x, float y) {
        }

        @Override
        public void rotate(float degrees) {
        }

        @Override
        public void scale(float scale) {
        }

        @Override
        public void clear() {
        }

        @Override
        public void draw() {
        }

        @Override
        public void setVisible(boolean visible) {
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public boolean hitTest(float x, float y) {
            return false;
        }

        @Override
        public RectF getBounds() {
            return new RectF();
        }
    };

    /**
     * Moves the shape to the map point (x, y).
     */
    void translate(float x, float y);

    void rotate(float degrees);

    void scale(float scale);

    void clear();

    void draw();

    void setVisible(boolean visible);

    boolean isVisible();

    /**
     * True when the map point (x, y) is inside the shape.
     */
    boolean hitTest(float x, float y);

    /**
     * Current bounds in map units.
     */
    RectF getBounds();
}
