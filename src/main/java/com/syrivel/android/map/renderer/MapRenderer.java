package com.syrivel.android.map.renderer;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the map surface: a perspective camera looking at the floor plane z = 0 with x to the
 * right and y down the screen (same orientation as floor-plan pixels). Drawing is delegated to the
 * callback, told whether the GL context was (re)created since the last frame.
 */
public class MapRenderer implements GLSurfaceView.Renderer {

  private static final float FIELD_OF_VIEW_DEGREES = 45f;
  private static final float CAMERA_DISTANCE = 3f;
  private static final float NEAR_PLANE = 0.1f;
  private static final float FAR_PLANE = 100f;

  public interface DrawCallback {
    void draw(boolean contextChanged);
  }

  private final DrawCallback callback;
  private final float[] projectionMatrix = new float[16];
  private final float[] viewMatrix = new float[16];
  private final float[] mvpMatrix = new float[16];
  private int width = 1;
  private int height = 1;
  private boolean contextChanged;

  public MapRenderer(DrawCallback callback) {
    this.callback = callback;
    // The eye is on the negative z side looking at the origin with up = -y, so screen y grows
    // with world y and world x stays to the right.
    Matrix.setLookAtM(viewMatrix, 0, 0, 0, -CAMERA_DISTANCE, 0, 0, 0, 0, -1, 0);
    updateProjection();
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    contextChanged = true;
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    this.width = Math.max(1, width);
    this.height = Math.max(1, height);
    GLES20.glViewport(0, 0, width, height);
    updateProjection();
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    boolean changed = contextChanged;
    contextChanged = false;
    callback.draw(changed);
  }

  private void updateProjection() {
    Matrix.perspectiveM(projectionMatrix, 0, FIELD_OF_VIEW_DEGREES, (float) width / height, NEAR_PLANE, FAR_PLANE);
    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
  }

  public float[] getViewMatrix() {
    return viewMatrix;
  }

  public float[] getMVPMatrix() {
    return mvpMatrix;
  }

  /**
   * Projects a screen point (pixels, y down) onto the plane z = 0 of the space whose model-view
   * matrix is given.
   */
  public PointF screenToSpace(float[] modelViewMatrix, float x, float y) {
    final float[] matrix = new float[16];
    final float[] inverse = new float[16];
    Matrix.multiplyMM(matrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
    if (!Matrix.invertM(inverse, 0, matrix, 0)) {
      return new PointF();
    }
    final float ndcX = 2f * x / width - 1f;
    final float ndcY = 1f - 2f * y / height;
    final float[] near = new float[4];
    final float[] far = new float[4];
    Matrix.multiplyMV(near, 0, inverse, 0, new float[] {ndcX, ndcY, -1f, 1f}, 0);
    Matrix.multiplyMV(far, 0, inverse, 0, new float[] {ndcX, ndcY, 1f, 1f}, 0);
    for (int i = 0; i < 3; i++) {
      near[i] /= near[3];
      far[i] /= far[3];
    }
    final float dz = far[2] - near[2];
    final float t = dz == 0 ? 0 : -near[2] / dz;
    return new PointF(near[0] + t * (far[0] - near[0]), near[1] + t * (far[1] - near[1]));
  }

}
