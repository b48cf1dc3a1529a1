package com.syrivel.android.map.renderer.providers;

import android.graphics.PointF;
import android.opengl.Matrix;

/**
 * Model matrices of objects drawn over the floor: lifted towards the camera (the camera is on the
 * negative z side) and, for markers, kept at a constant screen size whatever the floor scale.
 */
public class LocalMatrixProvider {

  /**
   * The draw matrix moved zOffset above the floor.
   */
  public float[] getFinalMatrixCopy(float[] drawMatrix, float zOffset) {
    final float[] result = drawMatrix.clone();
    Matrix.translateM(result, 0, 0, 0, -zOffset);
    return result;
  }

  /**
   * Matrix of a marker at point (floor units): its own angle, its scale matrix divided by the floor
   * scale, lifted by liftZ along the screen up direction and, for standing markers (non-zero
   * rotation/tilt given), turned back so it faces the camera upright. The quad is flipped
   * vertically because floor y grows down the screen while texture tops are at quad y = +0.5.
   */
  public float[] getLocalModelMatrixInFinalMatrix(float[] drawMatrix, float[] scaleMatrix, PointF point, float liftZ,
      float angle, float scale, float rotation, float tilt, float zOffset) {
    final float[] local = new float[16];
    Matrix.setIdentityM(local, 0);
    Matrix.translateM(local, 0, point.x, point.y, -zOffset);
    if (rotation != 0) {
      Matrix.rotateM(local, 0, -rotation, 0, 0, 1);
    }
    if (tilt != 0) {
      Matrix.rotateM(local, 0, -tilt, 1, 0, 0);
    }
    final float inverseScale = scale == 0 ? 1 : 1 / scale;
    Matrix.scaleM(local, 0, inverseScale, inverseScale, inverseScale);
    Matrix.translateM(local, 0, 0, -liftZ, 0);
    Matrix.rotateM(local, 0, angle, 0, 0, 1);
    Matrix.scaleM(local, 0, 1, -1, 1);

    final float[] withScale = new float[16];
    Matrix.multiplyMM(withScale, 0, local, 0, scaleMatrix, 0);
    final float[] result = new float[16];
    Matrix.multiplyMM(result, 0, drawMatrix, 0, withScale, 0);
    return result;
  }

}
