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

    /**
     * Adds (offsetX, offsetY); the result is a TranslationStrategy.
     */
    public static IPointStrategy createTranslate(float offsetX, float offsetY) {
        return new TranslationStrategy(offsetX, offsetY);
    }

    /**
     * Multiplies by scale; the result is a ScaleStrategy.
     */
    public static IPointStrategy createScaleStrategy(float scale) {
        return new ScaleStrategy(scale);
    }

    /**
     * Applies the strategies in the given order.
     */
    public static IPointStrategy createStackStrategy(IPointStrategy... strategies) {
        return new StackStrategy(strategies);
    }
}
