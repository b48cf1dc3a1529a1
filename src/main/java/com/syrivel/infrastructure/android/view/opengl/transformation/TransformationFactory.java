package com.syrivel.infrastructure.android.view.opengl.transformation;

/**
 * Creates the point transformations.
 */
public class TransformationFactory {

    private static final IPointStrategy NULL_STRATEGY = new IPointStrategy() {
        @Override
        public float computeX(float x, float y) {
            return x;
        }

        @Override
        public float computeY(float x, float y) {
            return y;
        }
    };

    /**
     * The transformation that leaves points as they are; it holds no state, so one instance is shared.
     */
    public static IPointStrategy createNull() {
        return NULL_STRATEGY;
    }
}
