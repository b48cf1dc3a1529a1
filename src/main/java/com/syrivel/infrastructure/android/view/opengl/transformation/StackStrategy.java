/*
 * Chains strategies so each one gets the point the previous one produced; an empty chain returns
 * the point unchanged.
 */
package com.syrivel.infrastructure.android.view.opengl.transformation;

/**
 * Applies its strategies one after the other, in the given order.
 */
class StackStrategy implements IPointStrategy {

    private final IPointStrategy[] strategies;

    StackStrategy(IPointStrategy... strategies) {
        this.strategies = strategies;
    }

    @Override
    public float computeX(float x, float y) {
        float currentX = x;
        float currentY = y;
        // Both coordinates go through every step, since a strategy may read x and y together; newX
        // keeps computeY on the old x. Example: translate(1, 0) then scale(2) maps (3, 4) to (8,
        // 8).
        for (IPointStrategy strategy : strategies) {
            float newX = strategy.computeX(currentX, currentY);
            currentY = strategy.computeY(currentX, currentY);
            currentX = newX;
        }
        return currentX;
    }

    @Override
    public float computeY(float x, float y) {
        float currentX = x;
        float currentY = y;
        for (IPointStrategy strategy : strategies) {
            float newX = strategy.computeX(currentX, currentY);
            currentY = strategy.computeY(currentX, currentY);
            currentX = newX;
        }
        return currentY;
    }
}
