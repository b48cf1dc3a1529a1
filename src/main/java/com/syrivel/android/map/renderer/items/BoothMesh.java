/*
 * Builds GPU-ready buffers for booth and wall outlines of a floor plan and draws them as flat,
 * alpha-blended shapes. update() clears and refills three lists in step, one entry per element, so
 * index i in each list always refers to the same element; draw() walks them by that shared index.
 * Visible elements are filled with the element's own color, or with a faint visited color when the
 * user-data provider reports the booth as visited. Normal, featured and empty booths also get a
 * closed line-strip outline when an outline size is configured. setHasBackgroundImage() only
 * affects later update() calls.
 */
package com.syrivel.android.map.renderer.items;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Pair;

import androidx.core.graphics.ColorUtils;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.loader.BoothType;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.gl.GLObject;
import com.syrivel.android.map.renderer.gl.GLProgram;
import com.syrivel.android.map.renderer.gl.GLProgramProvider;
import com.syrivel.android.map.renderer.providers.BoothUserData;
import com.syrivel.android.map.renderer.providers.BoothUserDataProvider;
import com.syrivel.data.local.EditionPackageResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BoothMesh is responsible for drawing booth.
 */
public class BoothMesh extends GLObject {

    private Context context;
    private final List<Pair<FloatBuffer, FloorElement>> vertexBufferList = new ArrayList<>();
    private final List<Pair<ShortBuffer, Integer>> indexBufferList = new ArrayList<>();
    private final List<Pair<FloatBuffer, Integer>> outlineBufferList = new ArrayList<>();
    private final ConcurrentHashMap<FloorElement, BoothUserData> userData;
    private final BoothUserDataProvider provider;
    private final int visitedBoothColor;
    private final int outlineBoothColor;
    private final int outlineBoothSize;
    private boolean hasBackgroundImage = false;

    public BoothMesh(MapSurfaceView surfaceView) {

        context = surfaceView.getContext();
        provider = surfaceView.getBoothUserDataProvider();
        userData = provider.getUserData();
        // Alpha 50 of 255 makes visited booths about 20% opaque, so the map beneath still shows
        // through once blending is on.
        visitedBoothColor = ColorUtils.setAlphaComponent(surfaceView.getFloorPlanProvider().getVisitedBoothColor(), 50);
        outlineBoothColor = surfaceView.getFloorPlanProvider().getOutlineBoothColor();
        outlineBoothSize = EditionPackageResources.Companion.getInstance().getMapOutlineBoothSize();
    }

    @Override
    public void draw(float[] mvpMatrix) {

        GLProgram shader = GLProgramProvider.getSimpleShader();
        shader.begin();

        // With depth testing off, later list entries paint over earlier ones, so walls (added
        // after booths in update) end up on top.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUniformMatrix4fv(shader.getUniformId("uMVPMatrix"), 1, false, mvpMatrix, 0);
        int colorHandle = shader.getUniformId("vColor");
        int positionHandle = shader.getAttributeId("vPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);

        for(int i=0; i<vertexBufferList.size(); i++) {

            if(vertexBufferList.get(i).second.visible()) {

                // The user-data map is keyed by the FloorElement itself; an element with no entry,
                // or one not visited, falls back to its own color.
                BoothUserData boothUserData = userData.get(vertexBufferList.get(i).second);
                if (boothUserData != null) {

                    if (provider.isVisited(boothUserData)) {
                        setColor(visitedBoothColor);
                    } else {
                        setColor(vertexBufferList.get(i).second.getColor());
                    }

                } else {
                        setColor(vertexBufferList.get(i).second.getColor());
                }

                // setColor stores the color on the GLObject and getColor returns it in the float
                // form that glUniform4fv uploads as vColor.
                GLES20.glUniform4fv(colorHandle, 1, getColor(), 0);
                // Stride of three floats means tightly packed x, y, z positions, matching how
                // addVerticesIndices copies the element's vertex array.
                GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * Float.BYTES, vertexBufferList.get(i).first);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBufferList.get(i).second, GLES20.GL_UNSIGNED_SHORT, indexBufferList.get(i).first);

                // A configured size of zero or less turns outlines off for every element, whatever
                // its type.
                if(outlineBoothSize > 0 && canHaveOutline(i)) {
                    GLES20.glLineWidth(outlineBoothSize);
                    setColor(outlineBoothColor);
                    GLES20.glUniform4fv(colorHandle, 1, getColor(), 0);
                    GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * Float.BYTES, outlineBufferList.get(i).first);
                    // The outline list stores a float count, so dividing by three gives the vertex
                    // count; a square with 4 vertices stores 15 floats and draws 5 points, ending
                    // back on its first corner.
                    GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, outlineBufferList.get(i).second / 3);
                }
            }
        }

        // Restoring the default blend function and disabling blending keeps the alpha settings
        // from leaking into objects drawn after the booths.
        GLES20.glBlendFunc(GLES20.GL_ONE,GLES20.GL_ZERO);
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(positionHandle);

        shader.end();
    }

    /**
     * Matches only the three booth types; any other type, walls included, is filled without an
     * outline.
     */
    private boolean canHaveOutline(int i) {
        return vertexBufferList.get(i).second.getType().equals(BoothType.NORMAL_BOOTH) ||
                vertexBufferList.get(i).second.getType().equals(BoothType.FEATURED_BOOTH) ||
                vertexBufferList.get(i).second.getType().equals(BoothType.EMPTY_BOOTH);
    }

    /**
     * Clearing first makes each call a full rebuild rather than an append, which keeps the three
     * lists aligned. Booths are added only when the floor_background_draw_booth resource is true;
     * walls are skipped once setHasBackgroundImage has been called.
     */
    public void update(final FloorPlan floorPlan) {

        vertexBufferList.clear();
        indexBufferList.clear();
        outlineBufferList.clear();

        // Add to vertexBufferList only if required
        if (context.getResources().getBoolean(R.bool.floor_background_draw_booth)) {
            for (FloorElement booth : floorPlan.getBooths()) {
                addVerticesIndices(booth);
            }
        }

        if (!hasBackgroundImage) {
            for (FloorElement wall : floorPlan.getWalls()) {
                addVerticesIndices(wall);
            }
        }

    }

    /**
     * Copies one element's vertices, triangle indices and closed outline into direct buffers and
     * appends one entry to each list, in the same order, so they stay index-aligned.
     */
    private void addVerticesIndices(FloorElement element) {

        short []indices = element.getIndices();
        float[] vertexArr = element.getVertices();
        // Outline is the vertex list closed by repeating the first vertex
        final float[] outline = new float[vertexArr.length + 3];
        System.arraycopy(vertexArr, 0, outline, 0, vertexArr.length);
        // Repeating the first x, y, z at the end lets a GL_LINE_STRIP close the shape without
        // GL_LINE_LOOP.
        System.arraycopy(vertexArr, 0, outline, vertexArr.length, 3);

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexArr.length * 3 * Float.BYTES);
        // OpenGL reads client-side arrays from native memory, so each buffer is direct and in the
        // platform byte order.
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(vertexArr);
        // Rewinding to zero matters because put() leaves the position at the end, and GL would
        // start reading there.
        floatBuffer.position(0);

        byteBuffer = ByteBuffer.allocateDirect(indices.length * Short.BYTES);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
        shortBuffer.put(indices);
        shortBuffer.position(0);

        byteBuffer = ByteBuffer.allocateDirect(outline.length * 3 * Float.BYTES);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer outlineBuffer = byteBuffer.asFloatBuffer();
        outlineBuffer.put(outline);
        outlineBuffer.position(0);

        vertexBufferList.add(new Pair<>(floatBuffer, element));
        // The index count is kept beside its buffer because glDrawElements needs the number of
        // indices, not the capacity of the buffer.
        indexBufferList.add(new Pair<>(shortBuffer, indices.length));
        outlineBufferList.add(new Pair<>(outlineBuffer, outline.length));
    }

    public void setHasBackgroundImage(){
        hasBackgroundImage = true;
    }
}
