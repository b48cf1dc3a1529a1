package com.syrivel.infrastructure.android.view.opengl.transformation;

/**
 * Turns a stored point into the coordinates it is drawn at.
 */
public interface IPointStrategy {

    float computeX(float x, float y);

    float computeY(float x, float y);
}
