/*
 * Scales both coordinates by one mutable factor; setScale changes every later result of this
 * instance, e.g. scale 2 maps (3, 4) to (6, 8).
 */
package com.syrivel.infrastructure.android.view.opengl.transformation;

/**
 * Multiplies points by the scale.
 */
public class ScaleStrategy implements IPointStrategy {

    private float scale;

    public ScaleStrategy(float scale) {
        this.scale = scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public float computeX(float x, float y) {
        return x * scale;
    }

    @Override
    public float computeY(float x, float y) {
        return y * scale;
    }
}
