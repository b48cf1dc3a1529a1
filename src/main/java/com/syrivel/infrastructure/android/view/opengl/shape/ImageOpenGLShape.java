/*
 * Draws one textured quad for a map image. Its size comes from a bitmap or texture rectangle
 * supplied by the BitmapFactory, and it is placed around a center point or inside given bounds.
 * The constructors compute provisional bounds. The first visible draw creates the GL texture,
 * re-resolves the bounds from the texture rectangle and writes four vertices into a direct buffer.
 * When the shape is not scalable, the vertices are rebuilt whenever the render scale changes, so
 * the image keeps the same on-screen size. Setting a new image or calling init(gl) clears the
 * loaded flag, so the next draw reloads the texture.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ImageOpenGLShape implements OpenGLShape {

  /**
   * Byte size of the vertex buffer: four corners of two floats at four bytes each, so 4 × 2 × 4 =
   * 32.
   */
  public static final int VERTEX_LENGHT = 32;

  private FloatBuffer vertexBuffer;
  private FloatBuffer textureBuffer;
  /**
   * Stays false until draw creates the texture; init(gl), setImageName and setImageResID set it
   * back to false so the next draw reloads.
   */
  private boolean isBitmapLoaded = false;
  private BitmapFactory imageFactory;
  private int textureID;
  private float alpha = 1f;
  private boolean visible = true;
  private boolean isScalable = true;
  /**
   * Scale the vertices were last built for; draw compares it with the render scale to decide
   * whether to rebuild them.
   */
  private float currentVertexScale = 1f;

  private OpenGLUtil.Anchor anchor = OpenGLUtil.Anchor.CENTER;
  private float anchorOffset = 0;

  /**
   * Texture coordinates in the same order as the vertex strip: left-top, left-bottom, right-top,
   * right-bottom.
   */
  private final float texture[] = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f };
  private String imageName;
  private Integer imageResID;
  /**
   * NaN means there is no area limit; see getScaleForMaxArea.
   */
  private float maxArea = Float.NaN;
  private float degreeOrientation = 0f;

  private RectF imageBounds;
  private PointF centerPoint;
  /**
   * False only when explicit bounds were given, so later resolution keeps those bounds instead of
   * recomputing them from the image size.
   */
  private boolean shouldSetImageBounds = true;

  private Bitmap imageBitmap;

  /**
   * Centralize the image in a specific point with max area
   * @param imageFactory
   * @param imageName
   * @param centerPoint
   * @param maxAreaSize
   */
  public ImageOpenGLShape(BitmapFactory imageFactory, String imageName, PointF centerPoint,
                          float maxAreaSize) {
    this.imageFactory = imageFactory;
    this.centerPoint = centerPoint;
    this.imageName = imageName;
    maxArea = maxAreaSize;
    imageBounds = null;
    init();
  }

  /**
   * Centralize the image in a specific point
   * @param imageFactory
   * @param imageName
   * @param centerPoint
   */
  public ImageOpenGLShape(BitmapFactory imageFactory, String imageName, PointF centerPoint) {
    this.imageFactory = imageFactory;
    this.centerPoint = centerPoint;
    this.imageName = imageName;
    imageBounds = null;
    init();
  }

  /**
   * Use the image bound specified
   * @param imageFactory
   * @param imageName
   * @param imageBounds
   */
  public ImageOpenGLShape(BitmapFactory imageFactory, String imageName, RectF imageBounds) {
    this.imageFactory = imageFactory;
    this.imageBounds = imageBounds;
    this.centerPoint = new PointF(imageBounds.centerX(), imageBounds.centerY());
    this.imageName = imageName;
    shouldSetImageBounds = false;
    init();
  }

  /**
   * Centralize the Image in a specific point with a orientation and a image resID
   * @param imageFactory
   * @param resID
   * @param centerPoint
   * @param degreeOrientation
   */
  public ImageOpenGLShape(BitmapFactory imageFactory, int resID, PointF centerPoint,
                          float degreeOrientation) {
    this.imageFactory = imageFactory;
    this.imageBounds = null;
    this.centerPoint = centerPoint;
    this.imageResID = resID;
    this.degreeOrientation = degreeOrientation;
    init();
  }

  /**
   * Recomputes the bounds around centerPoint from the factory's texture rectangle, looked up by
   * name, or by resource id when there is no name, then rebuilds the vertices at scale 1. A
   * missing texture rectangle becomes an empty RectF, which collapses the bounds onto the center
   * point. When there is no center but bounds exist and no bitmap is held, the bounds are left as
   * they are.
   */
  private void resolveImageBounds() {
    if (centerPoint == null && imageBounds != null && imageBitmap == null) {
    } else {
      final RectF imageTextureRectF = (imageName == null)
          ? this.imageFactory.getImageTextureRectF(imageResID)
          : this.imageFactory.getImageTextureRectF(imageName);

      RectF rectForCalculateBounds =
          (imageTextureRectF != null) ? imageTextureRectF : new RectF();

      if (shouldSetImageBounds) {
        this.imageBounds =
            getBoundsWithMaxArea(rectForCalculateBounds.width(), rectForCalculateBounds.height());
      }
    }

    // This resets currentVertexScale to 1, so a non-scalable shape is rebuilt for the real scale
    // on its next draw.
    updateVertixPosition(1);
  }

  /**
   * Returns the uniform factor that shrinks width × height down to maxArea and never enlarges. For
   * example, 200 × 100 with maxArea 5000 gives sqrt(5000 / 20000) = 0.5, so the image becomes 100
   * × 50.
   */
  private double getScaleForMaxArea(float currentWidth, float currentHeight) {
    double scale = 1;
    if (Float.isNaN(maxArea)) {
      return scale;
    }

    float currentArea = currentWidth * currentHeight;
    if (currentArea > maxArea) {
      scale = Math.sqrt(maxArea / currentArea);
    }

    return scale;
  }

  /**
   * Uses direct buffers in native byte order so GL can read them. The texture buffer is filled
   * once and rewound here; the vertex values are written later by updateVertixPosition.
   */
  private void init() {
    ByteBuffer vbb = ByteBuffer.allocateDirect(VERTEX_LENGHT);
    vbb.order(ByteOrder.nativeOrder());
    vertexBuffer = vbb.asFloatBuffer();

    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    textureBuffer = byteBuffer.asFloatBuffer();
    textureBuffer.put(texture);
    ((Buffer) textureBuffer).position(0);

    initImageBitmapAndBounds();
  }

  /**
   * Only name-based images with computed bounds get provisional bounds here; an image given by
   * resource id keeps null bounds until the first draw. A missing bitmap yields an empty rectangle
   * at the origin.
   */
  private void initImageBitmapAndBounds() {
    if (imageName != null && shouldSetImageBounds) {
      imageBitmap = imageFactory.getImageBitmap(imageName);

      if (imageBitmap != null) {
        imageBounds = getBoundsWithMaxArea(imageBitmap.getWidth(), imageBitmap.getHeight());
      } else {
        imageBounds = new RectF();
      }
    }
  }

  /**
   * Centers the scaled width and height on centerPoint, which must be non-null.
   */
  private RectF getBoundsWithMaxArea(float width, float height) {
    float scale = (float) getScaleForMaxArea(width, height);
    float left = this.centerPoint.x - ((width * scale) / 2);
    float right = this.centerPoint.x + ((width * scale) / 2);
    float top = this.centerPoint.y - ((height * scale) / 2);
    float bottom = this.centerPoint.y + ((height * scale) / 2);

    return new RectF(left, top, right, bottom);
  }

  private void loadGLTexture(GL10 gl) {
    if (imageName == null) {
      textureID = imageFactory.createImageTexture(gl, imageResID);
    } else {
      textureID = imageFactory.createImageTexture(gl, imageName);
    }

    isBitmapLoaded = true;
  }

  /**
   * Writes the quad for the given render scale. Dividing by newScale shrinks the world-space size
   * as the scale grows, so a height of 40 at scale 2 becomes 20 and the image stays the same size
   * on screen. The anchor shifts the center using half that height and the scaled offset.
   * imageBounds itself is not changed.
   */
  private void updateVertixPosition(float newScale) {
    ((Buffer) vertexBuffer).position(0);

    float currentHeight = imageBounds.height() / newScale;
    float currentWidth = imageBounds.width() / newScale;

    final PointF currentPoint = new PointF(imageBounds.centerX(), imageBounds.centerY());
    final PointF anchoredCenter =
        OpenGLUtil.getAnchoredCenter(currentPoint, anchor, currentHeight / 2,
            anchorOffset / newScale);

    float left = anchoredCenter.x - (currentWidth / 2);
    float top = anchoredCenter.y - (currentHeight / 2);

    // The order left-top, left-bottom, right-top, right-bottom forms two triangles for
    // GL_TRIANGLE_STRIP and matches the texture array.
    vertexBuffer.put(0, left); //First vertex
    vertexBuffer.put(1, top);
    vertexBuffer.put(2, left);
    vertexBuffer.put(3, top + currentHeight);
    vertexBuffer.put(4, left + currentWidth);
    vertexBuffer.put(5, top);
    vertexBuffer.put(6, left + currentWidth);
    vertexBuffer.put(7, top + currentHeight);

    currentVertexScale = newScale;
    ((Buffer) vertexBuffer).position(0);
  }

  @Override
  public void scale(float scaleRatio) {

  }

  /**
   * Texture creation needs the GL10 that is passed to draw, so it waits for the first visible
   * draw. The bounds are re-resolved afterwards so they come from the texture rectangle.
   */
  @Override
  public void draw(GL10 gl, RenderStateWrapper renderState) {
    if (visible) {
      if (!isBitmapLoaded) {
        loadGLTexture(gl);
        resolveImageBounds();
      }

      if (!isScalable && renderState.getScale() != currentVertexScale) {
        updateVertixPosition(renderState.getScale());
      }

      // Rotates about the anchored center: it translates that center to the origin, rotates around
      // z and translates back. The matrix is pushed first so the rotation does not carry over to
      // later shapes.
      if (degreeOrientation != 0 && imageBounds != null) {
        float radius = imageBounds.height() / currentVertexScale / 2;
        PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(centerPoint, anchor, radius,
            anchorOffset / currentVertexScale);
        gl.glPushMatrix();

        gl.glTranslatef(anchoredCenter.x, anchoredCenter.y, 0);
        gl.glRotatef(degreeOrientation, 0, 0, 1);
        gl.glTranslatef(-anchoredCenter.x, -anchoredCenter.y, 0);
      }

      // The alpha in this color is multiplied into the texture under GL's default modulate mode.
      // The blend uses GL_ONE for the source, which suits premultiplied-alpha colors.
      gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);

      gl.glEnable(GL10.GL_LINE_SMOOTH);

      gl.glEnable(GL10.GL_BLEND);
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glFrontFace(GL10.GL_CW);
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);

      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

      // Client states and capabilities are turned off again so the next shape starts from a known
      // state.
      gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      gl.glDisable(GL10.GL_TEXTURE_2D);
      gl.glDisable(GL10.GL_BLEND);
      gl.glDisable(GL10.GL_LINE_SMOOTH);
      // Uses the same condition as the push, which keeps the matrix stack balanced.
      if (degreeOrientation != 0 && imageBounds != null) {
        gl.glPopMatrix();
      }
    }
  }

  @Override
  public boolean isVisible(RenderStateWrapper renderState) {
    // Null bounds count as visible, so the shape still gets drawn and can resolve its bounds
    // during that draw.
    if (imageBounds == null) {
      return true;
    }

    // Scalable images count as visible when they overlap the rendered bounds, even partly.
    if (isScalable) {
      return RectF.intersects(renderState.getRenderedBounds(), imageBounds);
    } else {
      // For fixed-size images the on-screen size is the bounds divided by the render scale. The
      // four tests compare the image edges with the rendered area, whose size is the surface size
      // divided by the scale.
      float currentRadius = imageBounds.height() / currentVertexScale / 2;
      PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(
          new PointF(imageBounds.centerX(), imageBounds.centerY()), anchor, currentRadius,
          anchorOffset / currentVertexScale);

      return
          (renderState.getRenderedBounds().top < anchoredCenter.y + imageBounds.height() / renderState.getScale() / 2) &&
              (renderState.getRenderedBounds().left < anchoredCenter.x + imageBounds.width() / renderState.getScale() / 2) &&
              (anchoredCenter.y - imageBounds.height() / renderState.getScale() / 2 - renderState.getRenderedBounds().top < renderState.getSurfaceHeight() / renderState.getScale()) &&
              (anchoredCenter.x - imageBounds.width() / renderState.getScale() / 2 - renderState.getRenderedBounds().left < renderState.getSurfaceWidth() / renderState.getScale());
    }
  }

  public boolean isScalable() {
    return isScalable;
  }

  /**
   * Turning scaling on rebuilds the vertices at scale 1 at once. Turning it off takes effect at
   * the next draw whose scale differs from currentVertexScale.
   */
  public void setScalable(boolean scalable) {
    isScalable = scalable;
    if (scalable) {
      updateVertixPosition(1);
    }
  }

  public void setTextureID(int textureID) {
    this.textureID = textureID;
  }

  /**
   * Only clears the loaded flag; the texture is recreated on the next draw.
   */
  @Override
  public void init(GL10 gl) {
    isBitmapLoaded = false;
  }

  /**
   * Returns false until bounds exist; after that it tests the point against the bounds moved to
   * the anchored center.
   */
  @Override
  public boolean hitTest(float x, float y) {
    if (imageBounds == null) {
      return false;
    }

    float currentRadius = imageBounds.height() / currentVertexScale / 2;
    PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(centerPoint, anchor, currentRadius,
        anchorOffset / currentVertexScale);

    return OpenGLUtil.getAnchoredBounds(anchoredCenter, imageBounds).contains(x, y);
  }

  /**
   * Moves the existing centerPoint object in place, so anyone holding the same PointF sees the
   * change. The bounds are recomputed now only if the texture is loaded; otherwise the first draw
   * does it.
   */
  @Override
  public void translate(float x, float y) {
    centerPoint.x = x;
    centerPoint.y = y;

    if (isBitmapLoaded) {
      resolveImageBounds();
    }
  }

  @Override
  public void rotate(float degree) {
    this.degreeOrientation = degree;
  }

  @Override
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  /**
   * Clearing the resource id makes loadGLTexture and resolveImageBounds use the name.
   */
  public void setImageName(String imageName) {
    this.imageName = imageName;
    this.imageResID = null;
    isBitmapLoaded = false;
  }

  public void setImageResID(Integer imageResID) {
    this.imageName = null;
    this.imageResID = imageResID;
    isBitmapLoaded = false;
  }

  /**
   * Edits the existing bounds object in place, so it must already be set, and then rebuilds the
   * vertices at the current scale. The argument order is top, left, bottom, right.
   */
  public void setBounds(float top, float left, float bottom, float right) {
    this.imageBounds.top = top;
    this.imageBounds.left = left;
    this.imageBounds.bottom = bottom;
    this.imageBounds.right = right;
    updateVertixPosition(currentVertexScale);
  }

  /**
   * Returns the live bounds object held by the shape.
   */
  public RectF getBounds() {
    return imageBounds;
  }

  /**
   * The bounds stay null until they are resolved, so in the meantime hitTest returns false and
   * isVisible returns true. They are resolved now only when the texture is loaded, computed bounds
   * are in use and the new point is non-null.
   */
  public void setCenterPoint(PointF centerPoint) {
    this.centerPoint = centerPoint;
    this.imageBounds = null;
    if (isBitmapLoaded && shouldSetImageBounds && centerPoint != null) {
      resolveImageBounds();
    }
  }

  public PointF getCenterPoint() {
    return centerPoint;
  }

  public void setAnchor(OpenGLUtil.Anchor center) {
    this.anchor = center;
  }

  public void setAnchorOffset(float offset) {
    anchorOffset = offset;
  }
}
