/*
 * Builds text labels for a floor plan's booths on a background thread and draws them as textured
 * quads. update tears down the old labels and thread, then starts a thread that puts one
 * MultiLineLabel per booth with text into a concurrent map and, when finished, asks the floor mesh
 * to update its model and render. draw can run while that thread is still filling the map, so it
 * may show only some labels. For each visible booth, draw prepares the label's texture for the
 * current zoom and draws it on a quad shared by all labels.
 */
package com.syrivel.android.map.renderer.items;

import android.content.Context;
import android.opengl.GLES20;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.android.map.renderer.gl.GLMarker;
import com.syrivel.android.map.renderer.gl.GLProgram;
import com.syrivel.android.map.renderer.gl.GLProgramProvider;
import com.syrivel.android.map.renderer.gl.GLTextMarker;
import com.syrivel.android.map.renderer.gl.GLTexture;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextMarkerMesh {

    private static final float LABEL_TEXT_SIZE_SP = 30.0F;

    private Thread createLabelThread;

    private final FloorMesh floorMesh;
    /**
     * A concurrent map, because the label thread writes it while draw and destroy read it.
     */
    private final ConcurrentHashMap<FloorElement, MultiLineLabel> labels = new ConcurrentHashMap<>();
    private final int labelTextSizePx;

    public TextMarkerMesh(Context context, FloorMesh floorMesh) {
        this.floorMesh = floorMesh;
        // 30 sp is converted to pixels once here, with the resources' display metrics at
        // construction.
        this.labelTextSizePx = Utils.SpToPx(context.getResources(), LABEL_TEXT_SIZE_SP);
    }

    public void update(final FloorPlan floorPlan) {
        // destroy stops and joins the previous thread first, so it cannot add labels after the map
        // is cleared.
        destroy();

        createLabelThread = new Thread() {
            @Override
            public void run() {
                for (FloorElement booth : floorPlan.getBooths()) {
                    // The interrupt is checked once per booth, so a stop waits at most for the
                    // label being built.
                    if (isInterrupted()) break;

                    if (booth.hasText()) {
                        MultiLineLabel label = new MultiLineLabel(booth, labelTextSizePx, floorPlan.getFloorPlanProvider().getBoothTextColor(), 0);
                        labels.put(booth, label);
                    }
                }

                // When no booth has text, no model update or render is requested.
                if (labels.size() != 0) {
                    // Update model once the labels have been created
                    floorMesh.updateModel();
                    floorMesh.requestRender();
                }
            }
        };
        createLabelThread.start();
    }

    public void destroy() {
        stopThread();

        for (MultiLineLabel label : labels.values()) {
            label.destroy();
        }
        labels.clear();
    }

    private void stopThread() {
        // join blocks until the thread ends; if the caller is interrupted while waiting, the
        // exception is swallowed and the reference is still dropped.
        if(createLabelThread != null) {
            try {
                createLabelThread.interrupt();
                createLabelThread.join();
            } catch (InterruptedException ignored) {
            }

            createLabelThread = null;
        }
    }

    public void draw(float zoom) {

        // Shader, blending and the quad's vertex attributes are set once for all labels.
        GLProgram program = GLProgramProvider.getTexturedShader();
        program.begin();

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        int mSamplerLoc = program.getUniformId("uTexture");
        int mTextureCoordinateHandle = program.getAttributeId("aTexCoordinate");
        int mMVPMatrixHandle = program.getUniformId("uMVPMatrix");
        int mPositionHandle = program.getAttributeId("vPosition");

        // Every label uses the same quad: two floats of texture coordinate per vertex, and three
        // floats of position with a 12-byte stride.
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, GLMarker.TEXTURE_COORDINATE_BUFFER);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 12, GLMarker.VERTEX_BUFFER);

        for(Map.Entry<FloorElement, MultiLineLabel> entry : labels.entrySet()) {

            FloorElement booth = entry.getKey();
            MultiLineLabel multiLineLabel = entry.getValue();
            if(multiLineLabel != null) {

                if(booth.visible()) {
                    // Runs every frame; a label with no visible text marker, a hidden one, or a
                    // texture id of 0 is skipped.
                    multiLineLabel.initTexture(zoom);
                    multiLineLabel.fit(zoom);

                    GLTextMarker glTextMarker = multiLineLabel.getVisibleLabel();

                    if(glTextMarker == null || !glTextMarker.visible())
                        continue;

                    GLTexture texture = glTextMarker.getTexture();
                    if(texture == null || texture.getTextureId() == 0)
                        continue;

                    glTextMarker.setAngle(booth.getAngle());

                    // Draw the object
                    GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, floorMesh.getDrawMarkerMatrix(glTextMarker, entry.getKey().getCenter(), 0.01F), 0);

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glTextMarker.getTexture().getTextureId());
                    GLES20.glUniform1i(mSamplerLoc, 0);
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, GLMarker.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, GLMarker.INDEX_BUFFER);
                }
                else {
                    // A hidden booth's label is destroyed but stays in the map, so initTexture is
                    // called on it again once the booth is visible.
                    multiLineLabel.destroy();
                }
            }
        }

        // Blending is reset to plain overwrite and the attribute arrays are disabled, so later
        // draws do not inherit this state.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordinateHandle);

        program.end();
    }
}
