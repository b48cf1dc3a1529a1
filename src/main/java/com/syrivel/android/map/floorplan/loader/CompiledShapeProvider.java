/*
 * Loads one compiled floor plan file during construction and then serves its contents by shape
 * index. loadFromAsset reads a header of map height, width and shape count, then text layout,
 * bounds, colour, foreign ID, vertex, index and image arrays in a fixed order through
 * DeserializeHelper. The getters index those arrays directly. getShapeBounds walks every vertex
 * buffer once and caches the resulting CompiledShapeBounds for later calls.
 */
package com.syrivel.android.map.floorplan.loader;

import android.content.Context;
import android.graphics.RectF;

import java.io.ObjectInputStream;

import org.apache.commons.io.IOUtils;

import timber.log.Timber;

public class CompiledShapeProvider {
    
    /**
     * One float array per shape holding interleaved x, y coordinates, which is why getShapeBounds
     * reads it two values at a time.
     */
    private float[][] vertexBuffers;
    private short[][] indicesBuffers;
    
    private float[] boundsTop;
    private float[] boundsRight;
    private float[] boundsBottom;
    private float[] boundsLeft;
    
    private short[] indicesCount;

    private String[] foreignIDs;
    private byte[] shapesColorType;
    private int[] shapesColor;

    private String[][] texts;
    private float[][] textsXOffset;
    private float[][] textsYOffset;
    private float[] textsAnchorX;
    private float[] textsAnchorY;
    private boolean[][] textScalePos;
    private float[][] minTextsScales;
    private short[][] textsHeight;
    private short[][] textsWidth;

    private short shapeCount;
    private short mapWidth;
    private short mapHeight;

    private float[] imagesX;
    private float[] imagesY;
    private short[] imagesType;
    private short[] imagesSubtype;
    private short imageCount;
    /**
     * Stays null until the first getShapeBounds call and is never reset afterwards, so later reads
     * reuse the first computation.
     */
    private CompiledShapeBounds bounds = null;
    private RectF currentBounds;

    /**
     * All file reading happens here, synchronously. If loading fails, an IllegalStateException is
     * thrown, so a constructed instance has had every field assigned.
     */
    public CompiledShapeProvider(Context context, String compiledPlanName) {
        loadFromAsset(context, compiledPlanName);
    }

    /**
     * Fields carry no tags, so they must be read in exactly the order the file was written; moving
     * one read shifts every later one. On any failure the error is logged and rethrown as an
     * unchecked exception.
     */
    private void loadFromAsset(final Context context, final String compiledPlanName) {
        ObjectInputStream ois = null;
        try {
            ois = DeserializeHelper.openFloorPlanStream(context, compiledPlanName);
            // height and width
            mapHeight = ois.readShort();
            mapWidth = ois.readShort();
            // shape count
            shapeCount = ois.readShort();
            // text Scales
            this.minTextsScales = DeserializeHelper.deserialiseArrayOfFloatArray(ois);
            // indicesCount
            indicesCount = DeserializeHelper.deserialiseShortArray(ois);
            texts = DeserializeHelper.deserialiseArrayOfStringArray(ois);
            textsAnchorX = DeserializeHelper.deserialiseFloatArray(ois);
            textsAnchorY = DeserializeHelper.deserialiseFloatArray(ois);
            textsHeight = DeserializeHelper.deserialiseArrayOfShortArray(ois);
            textsWidth = DeserializeHelper.deserialiseArrayOfShortArray(ois);
            textsXOffset = DeserializeHelper.deserialiseArrayOfFloatArray(ois);
            textsYOffset = DeserializeHelper.deserialiseArrayOfFloatArray(ois);
            textScalePos = DeserializeHelper.deserialiseArrayOfBooleanArray(ois);
            boundsTop = DeserializeHelper.deserialiseFloatArray(ois);
            boundsBottom = DeserializeHelper.deserialiseFloatArray(ois);
            boundsLeft = DeserializeHelper.deserialiseFloatArray(ois);
            boundsRight = DeserializeHelper.deserialiseFloatArray(ois);
            shapesColor = DeserializeHelper.deserialiseIntegerArray(ois);
            foreignIDs = DeserializeHelper.deserialiseStringArray(ois);
            shapesColorType = DeserializeHelper.deserialiseByteArray(ois);
            vertexBuffers = DeserializeHelper.deserialiseArrayOfFloatArray(ois);
            indicesBuffers = DeserializeHelper.deserialiseArrayOfShortArray(ois);
            // A bare short with no following elements, unlike the length-prefixed arrays around
            // it.
            imageCount = ois.readShort();
            imagesX = DeserializeHelper.deserialiseFloatArray(ois);
            imagesY = DeserializeHelper.deserialiseFloatArray(ois);
            imagesType = DeserializeHelper.deserialiseShortArray(ois);
            imagesSubtype = DeserializeHelper.deserialiseShortArray(ois);
        } catch (Exception err) {
            // The failure is logged before being wrapped, so it is recorded even if a caller
            // catches the IllegalStateException.
            Timber.e(err);
            throw new IllegalStateException("Failed to read compiled floor plan " + compiledPlanName, err);
        } finally {
            // Runs on both success and failure. ois is still null when opening the file failed,
            // which closeQuietly accepts.
            IOUtils.closeQuietly(ois);
        }
    }

    public CompiledShapeBounds getShapeBounds() {
        if (bounds == null) {
            bounds = new CompiledShapeBounds();

            // The loop is bounded by the header's shape count rather than by vertexBuffers.length,
            // so that count must not exceed the number of stored buffers.
            for (int i = 0; i < this.size(); i++) {
                float[] vBuff = getVertexBuffer(i);

                // Each step consumes one point. For example, {1, 2, 5, 8} adds (1, 2) and then (5,
                // 8). Buffers must have even length, or reading j + 1 goes past the end.
                for (int j = 0; j < vBuff.length; j += 2) {
                    float x = vBuff[j];
                    float y = vBuff[j + 1];

                    bounds.include(x, y);
                }
            }
        }
        return bounds;
    }

    /**
     * Returns the stored array itself, so writes through it change the loaded plan, and an already
     * cached bounds result will not reflect them.
     */
    public float[] getVertexBuffer(int i) {
        return vertexBuffers[i];
    }

    public short size() {
        return shapeCount;
    }

    public short getMapWidth() {
        return mapWidth;
    }

    public short getMapHeight() {
        return mapHeight;
    }

    /**
     * The stored byte is sign-extended, so a stored 0xFF comes back as -1, not 255.
     */
    public int getShapeColorType(int i) {
        return shapesColorType[i];
    }

    public String getShapeForeignID(int i) {
        return foreignIDs[i];
    }

    public int getShapeColor(int i) {
        return shapesColor[i];
    }

    public String[] getTexts(int i) {
        return texts[i];
    }

    public int getIndicesCount(int i) {
        return indicesCount[i];
    }

    public short[] getIndicesBuffer(int i) {
        return indicesBuffers[i];
    }
}
