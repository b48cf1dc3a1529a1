/*
 * Groups shapes into one shape: draw, init, hitTest and isVisible pass on to the children in list
 * order, so later shapes are drawn after earlier ones. The visible flag only gates drawing;
 * hitTest and isVisible still ask the children. Scale, rotate and translate do nothing.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLShapeStack implements OpenGLShape {
  private List<OpenGLShape> openGLShapes = new LinkedList<OpenGLShape>();
  private boolean visible = true;

  /**
   * The index must lie between 0 and the current size, or the list throws
   * IndexOutOfBoundsException; a null Integer fails when it is unboxed.
   */
  public void addShape(Integer index, OpenGLShape openGLRoadShape) {
    openGLShapes.add(index, openGLRoadShape);
  }

  public void addShape(OpenGLShape openGLRoadShape) {
    openGLShapes.add(openGLShapes.size(), openGLRoadShape);
  }

  @Override
  public void scale(float scaleRatio) {

  }

  @Override
  public void draw(GL10 gl, RenderStateWrapper renderState) {
    if (visible) {
      for (OpenGLShape shape : openGLShapes) {
        shape.draw(gl, renderState);
      }
    }
  }

  @Override
  public boolean isVisible(RenderStateWrapper renderState) {
    // Returns true as soon as any child is visible; an empty stack is never visible.
    for (OpenGLShape shape : openGLShapes) {
      if (shape.isVisible(renderState)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void init(GL10 gl) {
    for (OpenGLShape shape : openGLShapes) {
      shape.init(gl);
    }
  }

  @Override
  public boolean hitTest(float x, float y) {
    for (OpenGLShape shape : openGLShapes) {
      if (shape.hitTest(x, y)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  @Override
  public void rotate(float orientationAngle) {

  }

  @Override
  public void translate(float x, float y) {

  }
}
