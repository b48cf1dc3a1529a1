/*
 * Draws a textured unit square centered on the origin, using shared static geometry and a textured
 * shader program. Each instance holds its texture, a width-to-height ratio, a scale matrix built
 * from height times ratio, and flags; setTexture and setObjectHeight both rebuild that scale
 * matrix. draw passes the given matrix straight to uMVPMatrix, so any scale or model transform
 * must already be multiplied in by the caller. The angle, the visibility flag and the matrices are
 * only stored here for callers to read.
 */
package com.syrivel.android.map.renderer.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class GLMarker extends GLObject {

    // x, y, z
    static final float SQUARE_COORDS[] = {
            -.5f, .5f, 0, -.5f, -.5f, 0, .5f, -.5f, 0, .5f, .5f, 0
    };

    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the four corners of the square.
     */
    public static final short SQUARE_INDICES[] = {0, 1, 2, 0, 2, 3};
    /**
     * One u, v pair per corner, in the same order as the square coordinates: the upper-left corner
     * (-0.5, 0.5) gets (0, 0) and the lower-right corner (0.5, -0.5) gets (1, 1).
     */
    private static final float TEXTURE_COORDINATES[] = {0, 0, 0, 1, 1, 1, 1, 0};
    /**
     * Direct, native-order buffers that GL can read; the static block fills each one and rewinds
     * it to position 0, where GL starts reading.
     */
    public static final FloatBuffer TEXTURE_COORDINATE_BUFFER = ByteBuffer
            .allocateDirect(TEXTURE_COORDINATES.length * BYTES_PER_FLOAT)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    public static final FloatBuffer VERTEX_BUFFER = ByteBuffer
            .allocateDirect(SQUARE_COORDS.length * BYTES_PER_FLOAT)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    public static final ShortBuffer INDEX_BUFFER = ByteBuffer
            .allocateDirect(SQUARE_INDICES.length * BYTES_PER_INDEX)
            .order(ByteOrder.nativeOrder())
            .asShortBuffer();

    static {
        ((Buffer) TEXTURE_COORDINATE_BUFFER.put(TEXTURE_COORDINATES)).position(0);
        ((Buffer) VERTEX_BUFFER.put(SQUARE_COORDS)).position(0);
        ((Buffer) INDEX_BUFFER.put(SQUARE_INDICES)).position(0);
    }

    private static final float DEFAULT_HEIGHT = .1f;
    private float angle, objectHeight;
    protected GLTexture texture;
    /**
     * Texture width divided by height; it is 1 until a texture is set, so width then equals
     * height.
     */
    protected float textureRatio = 1f;
    private final GLProgram shaderProgram;
    private final float[] scaleMatrix = new float[16];
    /**
     * getModelMatrix returns this array itself, so writes through it change this instance.
     */
    private float[] modelMatrix = new float[16];

    private boolean standing = true, visible = true;

    public GLMarker() {
        super();
        this.setObjectHeight(DEFAULT_HEIGHT);
        shaderProgram = GLProgramProvider.getTexturedShader();
    }

    @Override
    public void draw(float[] vpMatrix) {
        // Nothing is drawn until a texture with a nonzero id exists, since GL reserves id 0.
        if (texture == null || texture.getTextureId() == 0) {
            return;
        }

        shaderProgram.begin();

        // Only standing markers use depth testing, and it is switched off again after drawing so
        // later draws are unaffected.
        if (standing) GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        GLES20.glUniformMatrix4fv(
                shaderProgram.getUniformId("uMVPMatrix"),
                1, false, vpMatrix, 0
        );

        int uniformSampler = shaderProgram.getUniformId("uTexture");
        int textureCordHandle = shaderProgram.getAttributeId("aTexCoordinate");
        // Binds the texture to the sampler and its coordinates to the attribute; the end call
        // below must follow with the same handle.
        texture.begin(uniformSampler, textureCordHandle, TEXTURE_COORDINATE_BUFFER);

        int mPositionHandle = shaderProgram.getAttributeId("vPosition");
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        GLES20.glVertexAttribPointer(
                mPositionHandle,
                COORDS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                BYTES_PER_VERTEX,
                VERTEX_BUFFER
        );

        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                SQUARE_INDICES.length,
                GLES20.GL_UNSIGNED_SHORT,
                INDEX_BUFFER
        );
        GLES20.glDisableVertexAttribArray(mPositionHandle);

        texture.end(textureCordHandle);
        if (standing) GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        shaderProgram.end();
    }

    protected void setTexture(GLTexture texture) {
        if (this.texture != texture) {
            // The ratio is updated before the scale so that getObjectWidth uses the new texture's
            // shape.
            this.textureRatio = (float) texture.getTextureSize().x / texture.getTextureSize().y;
            setScaleMatrix(
                    getObjectWidth(),
                    getObjectHeight()
            );
            this.texture = texture;
        }
    }

    public GLTexture getTexture() {
        return texture;
    }

    public float getTextureRatio() {
        return textureRatio;
    }

    /**
     * Scales only x and y; z stays 1 because the square is flat.
     */
    public void setScaleMatrix(float width, float height) {
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0 , width, height, 1f);
    }

    public float[] getScaleMatrix() {
        return scaleMatrix.clone();
    }

    public void setStanding(boolean standing) {
        this.standing = standing;
    }

    public boolean standing() {
        return standing;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean visible() {
        return visible;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Height times ratio: height 0.3 with a 2:1 texture gives width 0.6.
     */
    public float getObjectWidth() {
        return getObjectHeight() * getTextureRatio();
    }

    public void setObjectHeight(float objectHeight) {
        this.objectHeight = objectHeight;
        setScaleMatrix(
                getObjectWidth(),
                getObjectHeight()
        );
    }

    public float getObjectHeight() {
        return objectHeight;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }
}
