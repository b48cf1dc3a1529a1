/*
 * Builds a filled rounded rectangle as a triangle mesh on the CPU and draws it in a solid color
 * with one indexed draw call. The constructor stores the original bounds and the clamped radius.
 * initShape turns the current bounds, radius and anchor into vertex and index buffers. When the
 * shape is not scalable, draw shrinks the bounds and radius by the render scale and rebuilds the
 * mesh, so the shape keeps the same on-screen size. Changing the anchor rebuilds at once, and hit
 * and visibility tests use the same anchored center.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RoundedRectangleOpenGLShape implements OpenGLShape {

  private static final int CORNERS_COUNT = 4;
  private static final int OUTER_VERTEX_COUNT = 100;
  /**
   * The arrays have room for 104 vertices, but initShape writes only vertices 0 to 99; the rest
   * stay zero and no index refers to them.
   */
  private static final int VERTEX_COUNT = OUTER_VERTEX_COUNT + CORNERS_COUNT;
  private final int fillColor;

  private FloatBuffer vertixBuffer;
  private ShortBuffer indicesBuffer;
  private float radius;
  /**
   * Radius before any render scaling; updateVertexPosition rescales from it.
   */
  private float originalRadius;
  private int indicesCount;
  private boolean visible = true;

  /**
   * There are 25 outer vertices per corner, so i / 25 gives the corner region, 0 to 3.
   */
  private static final int VERTEX_PER_CORNER = OUTER_VERTEX_COUNT / CORNERS_COUNT;

  private RectF rectangleBounds;
  private boolean isScalable = true;
  private float currentVertexScale = 1;
  private PointF center;
  /**
   * Unscaled bounds; rectangleBounds is derived from them for the current scale.
   */
  private RectF originalRectangleBounds;
  private OpenGLUtil.Anchor anchor = OpenGLUtil.Anchor.CENTER;
  private float anchorOffset = 0;

  /**
   * Height comes before width here. Both bound rectangles start out equal and centered on center.
   */
  public RoundedRectangleOpenGLShape(PointF center, int rectangleHeight, int rectangleWidth,
                                     float radius, int fillColor) {
    this.center = center;
    this.fillColor = fillColor;

    float halfWidth = rectangleWidth / 2f;
    float halfHeight = rectangleHeight / 2f;

    this.rectangleBounds =
        new RectF(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth,
            center.y + halfHeight);
    this.originalRectangleBounds =
        new RectF(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth,
            center.y + halfHeight);

    initRadius(radius);
    initShape();
  }

  private void initRadius(float radius) {
    final float maxRadius =
        Math.min(this.rectangleBounds.height(), this.rectangleBounds.width()) / 2;

    // Clamped to half the smaller side so opposite arcs do not overlap: height 40 with radius 30
    // gives 20.
    this.radius = radius > maxRadius ? maxRadius : radius;
    this.originalRadius = this.radius;
  }

  /**
   * Vertices 0 to 3 are the arc centers, each inset by radius from one corner of the anchored
   * rectangle, and two triangles between them fill the inner rectangle. Vertex i, for i from 4 to
   * 99, lies at angle i / 99 × 2π around the center of region i / 25. Each of these is joined to
   * the next by a triangle fanned from that center.
   */
  private void initShape() {
    float vertix[] = new float[VERTEX_COUNT * 2];
    short indices[] = new short[VERTEX_COUNT * 3];
    int indicesIdx = 0;
    int vertixIdx = 0;

    float halfRectWidth = this.rectangleBounds.width() / 2;
    float halfRectHeight = this.rectangleBounds.height() / 2;
    PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(center, anchor,
        halfRectHeight, anchorOffset / currentVertexScale);

    float rightSideRectRight =
        anchoredCenter.x + halfRectWidth - radius;
    float rightSideRectBottom =
        anchoredCenter.y + halfRectHeight - radius;

    // The corner centers go in the order (+x,+y), (−x,+y), (−x,−y), (+x,−y) relative to the
    // center, which matches the angle quadrants of regions 0 to 3.
    vertix[vertixIdx++] =
        rightSideRectRight;
    vertix[vertixIdx++] =
        rightSideRectBottom;

    float leftSideRectLeft =
        anchoredCenter.x - halfRectWidth + radius;
    float leftSideRectBottom =
        anchoredCenter.y + halfRectHeight - radius;

    vertix[vertixIdx++] =
        leftSideRectLeft;
    vertix[vertixIdx++] =
        leftSideRectBottom;

    float leftSideRectTop =
        anchoredCenter.x - halfRectWidth + radius;
    float topSideRectLeft =
        anchoredCenter.y - halfRectHeight + radius;

    vertix[vertixIdx++] =
        leftSideRectTop;
    vertix[vertixIdx++] =
        topSideRectLeft;

    float rightSideRectTop =
        anchoredCenter.x + halfRectWidth - radius;
    float rightRectRightSideTop =
        anchoredCenter.y - halfRectHeight + radius;

    vertix[vertixIdx++] =
        rightSideRectTop;
    vertix[vertixIdx++] =
        rightRectRightSideTop;

    // Tracks the current outer vertex index
    int circleTriangleIndex = CORNERS_COUNT;
    int previousCircleRegion = 0;

    indices[indicesIdx++] = 0;
    indices[indicesIdx++] = 1;
    indices[indicesIdx++] = 2;

    indices[indicesIdx++] = 0;
    indices[indicesIdx++] = 2;
    indices[indicesIdx++] = 3;

    final float maxAngle = (float) Math.PI * 2;

    for (int i = CORNERS_COUNT; i < OUTER_VERTEX_COUNT; i++) {

      // For example, i = 30 is in region 1 at an angle of about 1.90 rad. There the cosine is
      // negative and the sine positive, so the point lies off the (−x,+y) corner center.
      float angle = i / (OUTER_VERTEX_COUNT - 1f) * maxAngle;
      float vertixCenterX = anchoredCenter.x;
      float vertixCenterY = anchoredCenter.y;

      int circleRegion = i / VERTEX_PER_CORNER;

      switch (circleRegion) {
        case 0:
          vertixCenterX = rightSideRectRight;
          vertixCenterY = rightSideRectBottom;
          break;
        case 1:
          vertixCenterX = leftSideRectLeft;
          vertixCenterY = leftSideRectBottom;
          break;
        case 2:
          vertixCenterX = leftSideRectTop;
          vertixCenterY = topSideRectLeft;
          break;
        case 3:
          vertixCenterX = rightSideRectTop;
          vertixCenterY = rightRectRightSideTop;
          break;
      }

      float radiusWidth = radius * (float) Math.cos(angle);
      vertix[vertixIdx++] = vertixCenterX + radiusWidth;

      float radiusHeight = radius * (float) Math.sin(angle);
      vertix[vertixIdx++] = vertixCenterY + radiusHeight;

      // Adds the fan triangle (region center, i, i+1); the last one's third index points past the
      // arc and is replaced after the loop.
      short currentCircleRegion = indices[indicesIdx++] = (short) circleRegion;
      short currentCircleTriangleIndex = indices[indicesIdx++] = (short) (circleTriangleIndex);
      indices[indicesIdx++] = (short) ++circleTriangleIndex;

      // On entering a new region, the triangle (new center, first point, previous center) fills
      // the straight edge strip between the two arcs.
      if (circleRegion != previousCircleRegion) {
        indices[indicesIdx++] = currentCircleRegion;
        indices[indicesIdx++] = currentCircleTriangleIndex;
        indices[indicesIdx++] = (short) previousCircleRegion;
        previousCircleRegion = circleRegion;
      }
    }

    // Closes the mesh: the final fan triangle wraps around to vertex 4, and (3, 0, 4) fills the
    // edge between the last region and the first. This fills 306 of the 312 index slots, which is
    // 6 + 96 × 3 + 3 × 3 + 3. The rest stay 0 and form zero-area triangles.
    indices[indicesIdx - 1] = 4;
    indices[indicesIdx++] = 3;
    indices[indicesIdx++] = (short) 0;
    indices[indicesIdx++] = 4;

    // Counts the whole array, including those zero entries at the end.
    indicesCount = indices.length;

    vertixBuffer = BufferFactory.buildFloatBuffer(vertix);
    indicesBuffer = BufferFactory.buildShortBuffer(indices);
  }

  /**
   * Rebuilds at once because the anchored center is built into the vertex positions.
   */
  public void setAnchor(OpenGLUtil.Anchor center) {
    anchor = center;
    initShape();
  }

  public void setAnchorOffset(float offset) {
    anchorOffset = offset;
    initShape();
  }

  @Override
  public void scale(float scaleRatio) {

  }

  @Override
  public void draw(GL10 gl, RenderStateWrapper renderState) {
    if (visible) {
      // The mesh is rebuilt only when the scale changes, not on every frame.
      if (!isScalable && renderState.getScale() != currentVertexScale) {
        updateVertexPosition(renderState.getScale());
      }

      gl.glEnable(GL10.GL_BLEND);
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl.glEnable(GL10.GL_LINE_SMOOTH);

      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);

      OpenGLUtil.setColor(gl, fillColor);
      gl.glDrawElements(GL10.GL_TRIANGLES, indicesCount, GL10.GL_UNSIGNED_SHORT, indicesBuffer);

      gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glDisable(GL10.GL_LINE_SMOOTH);
      gl.glDisable(GL10.GL_BLEND);
    }
  }

  /**
   * Shrinks the original bounds about their center by the scale and keeps the radius in
   * proportion: width 100 with radius 10 at scale 2 becomes width 50 with radius 5.
   * currentVertexScale is set before initShape runs, because initShape divides anchorOffset by it.
   */
  private void updateVertexPosition(float newScale) {
    float currentWidth = originalRectangleBounds.width() / newScale;
    float currentHeight = originalRectangleBounds.height() / newScale;

    float currentLeft = originalRectangleBounds.centerX() - (currentWidth / 2);
    float currentTop = originalRectangleBounds.centerY() - (currentHeight / 2);

    rectangleBounds.set(currentLeft, currentTop, currentLeft + currentWidth,
        currentTop + currentHeight);
    currentVertexScale = newScale;
    radius = originalRadius * rectangleBounds.width() / originalRectangleBounds.width();

    initShape();
  }

  @Override
  public boolean isVisible(RenderStateWrapper renderState) {
    // Counts as visible when the anchored current bounds overlap the rendered bounds or lie inside
    // them.
    RectF rectToVerify = OpenGLUtil
        .getAnchoredBounds(OpenGLUtil.getAnchoredCenter(center, anchor,
            rectangleBounds.height() / 2, anchorOffset / currentVertexScale), rectangleBounds);
    return RectF.intersects(renderState.getRenderedBounds(), rectToVerify) ||
        renderState.getRenderedBounds().contains(rectToVerify);
  }

  /**
   * Nothing to set up: the buffers are client-side and there is no texture.
   */
  @Override
  public void init(GL10 gl) {

  }

  @Override
  public boolean hitTest(float x, float y) {
    if (rectangleBounds == null) {
      return false;
    }

    PointF anchoredCenter =
        OpenGLUtil.getAnchoredCenter(center, anchor, rectangleBounds.height() / 2,
            anchorOffset / currentVertexScale);

    return OpenGLUtil.getAnchoredBounds(anchoredCenter, rectangleBounds).contains(x, y);
  }

  @Override
  public void rotate(float orientationAngle) {

  }

  @Override
  public void translate(float x, float y) {

  }

  @Override
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Returns the unscaled bounds, not the ones scaled for the current render scale.
   */
  public RectF getBounds() {
    return originalRectangleBounds;
  }

  /**
   * Turning scaling on restores the original size at once. Turning it off takes effect at the next
   * draw whose scale differs from currentVertexScale.
   */
  public void setScalable(boolean scalable) {
    isScalable = scalable;
    if (scalable) {
      updateVertexPosition(1);
    }
  }
}
