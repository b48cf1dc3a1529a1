package com.syrivel.android.map.renderer.providers;

import android.graphics.PointF;
import android.opengl.Matrix;

/**
 * Builds the floor model matrix: translation to dragTo, then scale and rotation around the gesture
 * focus, then the tilt. Scale and rotation changes are accumulated around the focus each one was
 * made at, so moving the focus between gestures does not make the map jump.
 */
public class FinalMatrixProvider {

  private final float[] finalMatrix = new float[16];
  private final float[] accumulatedMatrix = new float[16];
  private final float[] workMatrix = new float[16];
  private final float[] deltaMatrix = new float[16];
  private float accumulatedScale = 1f;
  private float accumulatedRotation = 0f;
  private boolean initAccumulated = true;

  public FinalMatrixProvider() {
    Matrix.setIdentityM(finalMatrix, 0);
    Matrix.setIdentityM(accumulatedMatrix, 0);
  }

  /**
   * The next prepared matrix applies scale and rotation around the origin again, dropping the
   * focus history.
   */
  public void initAccumulatedScaleAndRotationMatrix() {
    initAccumulated = true;
  }

  public void prepareFinalMatrix(PointF dragTo, PointF focus, float scale, float rotation, float tilt) {
    prepareFinalMatrix(dragTo, focus, scale, rotation, tilt, true);
  }

  /**
   * @param accumulate false to compute a trial matrix that leaves the accumulated state unchanged
   */
  public void prepareFinalMatrix(PointF dragTo, PointF focus, float scale, float rotation, float tilt, boolean accumulate) {
    if (initAccumulated) {
      Matrix.setIdentityM(workMatrix, 0);
      Matrix.rotateM(workMatrix, 0, rotation, 0, 0, 1);
      Matrix.scaleM(workMatrix, 0, scale, scale, 1);
    } else {
      Matrix.setIdentityM(deltaMatrix, 0);
      Matrix.translateM(deltaMatrix, 0, focus.x, focus.y, 0);
      Matrix.rotateM(deltaMatrix, 0, rotation - accumulatedRotation, 0, 0, 1);
      final float deltaScale = accumulatedScale == 0 ? 1 : scale / accumulatedScale;
      Matrix.scaleM(deltaMatrix, 0, deltaScale, deltaScale, 1);
      Matrix.translateM(deltaMatrix, 0, -focus.x, -focus.y, 0);
      Matrix.multiplyMM(workMatrix, 0, deltaMatrix, 0, accumulatedMatrix, 0);
    }

    if (accumulate) {
      System.arraycopy(workMatrix, 0, accumulatedMatrix, 0, 16);
      accumulatedScale = scale;
      accumulatedRotation = rotation;
      initAccumulated = false;
    }

    Matrix.setIdentityM(deltaMatrix, 0);
    Matrix.rotateM(deltaMatrix, 0, tilt, 1, 0, 0);
    Matrix.multiplyMM(finalMatrix, 0, deltaMatrix, 0, workMatrix, 0);
    Matrix.translateM(finalMatrix, 0, dragTo.x, dragTo.y, 0);
  }

  public float[] getFinalMatrix() {
    return finalMatrix;
  }

}
