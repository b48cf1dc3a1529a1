/*
 * Base for objects drawn with GLES20: vertex layout constants shared by subclasses, an RGBA color
 * kept as floats from 0 to 1, and draw and destroy methods that do nothing here.
 */
package com.syrivel.android.map.renderer.gl;

import android.graphics.Color;

public class GLObject {
    public static final int COORDS_PER_VERTEX = 3;
    public static final int BYTES_PER_FLOAT = 4;
    public static final int BYTES_PER_VERTEX = COORDS_PER_VERTEX * BYTES_PER_FLOAT;
    protected static final int BYTES_PER_INDEX = 2;

    /**
     * Starts black at 0.8 alpha.
     */
    private final float color[] = {.0f, .0f, .0f, .8f};

    /**
     * Releases what the object holds; a plain object holds nothing.
     */
    public void destroy() {
    }

    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    /**
     * Each channel is divided by 255: 0x80FF0000 becomes 1, 0, 0 and about 0.5.
     */
    public void setColor(int color) {
        this.color[0] = Color.red(color) / 255f;
        this.color[1] = Color.green(color) / 255f;
        this.color[2] = Color.blue(color) / 255f;
        this.color[3] = Color.alpha(color) / 255f;
    }

    /**
     * Returns the array itself, so changes made through it recolor the object.
     */
    public float[] getColor() {
        return color;
    }

    public void draw(float[] vpMatrix) {

    }
}
