/*
 * Shifts points by a mutable offset; the setters return this so calls can be chained, e.g.
 * setOffsetX(5).setOffsetY(-2) maps (1, 1) to (6, -1).
 */
package com.syrivel.infrastructure.android.view.opengl.transformation;

/**
 * Adds the offset to points.
 */
public class TranslationStrategy implements IPointStrategy {

    private float offsetX;
    private float offsetY;

    public TranslationStrategy(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public TranslationStrategy setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public TranslationStrategy setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @Override
    public float computeX(float x, float y) {
        // Each axis uses only its own input; the other coordinate is ignored.
        return x + offsetX;
    }

    @Override
    public float computeY(float x, float y) {
        return y + offsetY;
    }
}
