/*
 * Copies float and short arrays into direct buffers in the platform's byte order, which is how
 * OpenGL ES reads client-side vertex and index memory.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Builds the direct, native-order buffers OpenGL reads vertex and index data from. The returned
 * buffers are positioned at 0.
 */
public class BufferFactory {

    private static final int FLOAT_SIZE_IN_BYTES = 4;
    private static final int SHORT_SIZE_IN_BYTES = 2;

    public static FloatBuffer buildFloatBuffer(float[] values) {
        // Size in bytes is element count times element size, e.g. 6 floats take 24 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * FLOAT_SIZE_IN_BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values);
        // put leaves the position at the end; rewinding lets GL read from the first element.
        buffer.position(0);
        return buffer;
    }

    public static ShortBuffer buildShortBuffer(short[] values) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * SHORT_SIZE_IN_BYTES)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
