/*
 * Draws a filled circle with a border as a triangle fan built from a center vertex and rim
 * vertices. The geometry lives in a float vertex buffer and a short index buffer built by
 * initShape. translate and scale do not rebuild at once; they set a flag, and the next draw
 * rebuilds the buffers and bounds before drawing. Visibility is a bounds check against the
 * rendered area, and hit testing always reports a miss.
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

public class CircleOpenGLShape implements OpenGLShape
{

    private final int borderColor;
    private final int fillColor;
    private RectF bounds;
    private PointF center;
    /**
     * One center vertex plus 49 rim vertices.
     */
    private int vertexCount = 50;
    private int outerVertexCount = vertexCount - 1;
    private float radius;
    private float initialRadius;
    private FloatBuffer vertixBuffer;
    private ShortBuffer indicesBuffer;
    private int indicesCount;
    private boolean resetShapeOnDraw = false;
    private boolean visible = true;
    private float scale = 1;

    public CircleOpenGLShape(PointF center, float radius, int borderColor, int fillColor)
    {
        this.center = center;
        this.radius = radius;
        this.initialRadius = radius;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        initShape();
    }

    private void initShape()
    {
        // Two floats (x, y) per vertex and up to three indices per triangle, so the arrays hold
        // 100 floats and 150 shorts.
        float vertices[] = new float[vertexCount * 2];
        short[] indicesArray = new short[vertexCount * 3];
        vertices[0] = center.x;
        vertices[1] = center.y;
        int floatIndex = 2;
        int shortIndex = 0;
        for (int i = 0; i < outerVertexCount; i++)
        {
            // percent runs from 0 to 1 over 48 steps, so i=0 and i=48 both land at angle 0 and the
            // rim's first and last points coincide.
            float percent = (float) i / (float) (outerVertexCount - 1);
            float rad = percent * 2f * (float) Math.PI;

            float outer_x = center.x + radius * (float) Math.cos(rad);
            float outer_y = center.y + radius * (float) Math.sin(rad);
            vertices[floatIndex++] = outer_x;
            vertices[floatIndex++] = outer_y;
            // Rim point i is stored as vertex i+1, because vertex 0 is the center, so this
            // triangle joins the center to rim vertices i and i+1.
            indicesArray[shortIndex++] = (short) 0;
            indicesArray[shortIndex++] = (short) (i);
            indicesArray[shortIndex++] = (short) (i + 1);

        }

        // sufixo do vertices
        indicesArray[shortIndex - 1] = (short) 1;

        // monta o buffer
        indicesCount = indicesArray.length;
        vertixBuffer = BufferFactory.buildFloatBuffer(vertices);
        indicesBuffer = BufferFactory.buildShortBuffer(indicesArray);

        // Axis-aligned square around the current center and radius, used only by isVisible.
        bounds = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper rendererWrapper)
    {

        if (visible)
        {
            // Rebuilding here keeps buffer creation out of translate and scale, so several changes
            // before one frame cost only one rebuild.
            if (resetShapeOnDraw)
            {
                initShape();
                resetShapeOnDraw = false;
            }

            // Alpha blending lets fill and border colors with alpha below full show what is
            // underneath. The states are turned off at the end so later shapes are not affected.
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnable(GL10.GL_LINE_SMOOTH);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);

            // fill
            OpenGLUtil.setColor(gl, fillColor);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesCount, GL10.GL_UNSIGNED_SHORT, indicesBuffer);

            // border
            gl.glLineWidth(2);
            OpenGLUtil.setColor(gl, borderColor);
            // Draws a closed outline through rim vertices 2 to 48, skipping the center at index 0.
            gl.glDrawArrays(GL10.GL_LINE_LOOP, 2, outerVertexCount - 1);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable(GL10.GL_LINE_SMOOTH);
            gl.glDisable(GL10.GL_BLEND);
        }
    }

    @Override
    public boolean isVisible(RenderStateWrapper rendererWrapper)
    {
        // A shape counts as visible if its bounding square overlaps or lies inside the rendered
        // bounds.
        return RectF.intersects(rendererWrapper.getRenderedBounds(), bounds) || rendererWrapper.getRenderedBounds().contains(bounds);
    }

    @Override
    public void init(GL10 gl)
    {

    }

    @Override
    public void translate(float newposX, float newposY)
    {
        // Writes into the PointF given to the constructor, so the caller's object moves too.
        center.x = newposX;
        center.y = newposY;
        resetShapeOnDraw = true;
    }

    @Override
    public void rotate(float newAngle)
    {

    }

    @Override
    public void scale(float newScale)
    {
        scale = newScale;
        // The radius is always worked out from the initial radius, so scales do not compound:
        // scale(2) then scale(3) gives three times the original, not six.
        radius = initialRadius * newScale;
        resetShapeOnDraw = true;
    }

    @Override
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public float getScale()
    {
        return scale;
    }

    @Override
    public boolean hitTest(float x, float y)
    {
        // Always a miss, so circles never take part in hit testing.
        return false;
    }

}
