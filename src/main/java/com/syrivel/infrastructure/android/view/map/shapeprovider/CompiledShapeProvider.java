/*
 * Holds the compiled geometry, text layout, colours and images of one floor plan as arrays indexed
 * by shape or image, and serves single entries to the renderer. Each setter installs one array by
 * reference, and each getter reads one entry, so an array must be set before the first getter that
 * reads it and every index must lie inside it. Shape colours are resolved at read time: booth
 * kinds take the provider-wide booth colours and other shapes their stored colour. Bounds
 * rectangles are built on demand and cached until a bounds setter replaces one of the four bounds
 * arrays.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.map.utils.ColorType;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Compiled geometry of one floor plan, filled by ShapesSerializer. Shapes are addressed by their
 * index; the per-shape arrays are parallel. A shape's text has one entry per line.
 */
public class CompiledShapeProvider {

    private final String name;

    private short mapHeight;
    private short mapWidth;
    /**
     * Stored as a short and widened to int by getDataSize, so a count above 32767 squeezed in by a
     * caller's cast reads back negative, e.g. (short) 40000 gives -25536.
     */
    private short dataSize;

    /**
     * Indexed by shape, then by text line, like titles, titlesHeight, titlesWidth and the two
     * offset arrays; line indexes run from 0 to getTextCount(shape) - 1, a count read from titles.
     */
    private float[][] minScales;
    private short[] indicesCount;
    private String[][] titles;
    private float[] textsAnchorX;
    private float[] textsAnchorY;
    private short[][] titlesHeight;
    private short[][] titlesWidth;
    private float[][] textsXOffset;
    private float[][] textsYOffset;
    private boolean[][] textScalePos;

    private float[] boundsTop;
    private float[] boundsBottom;
    private float[] boundsLeft;
    private float[] boundsRight;
    /**
     * One cached rectangle per shape, sized from boundsTop; null until the first
     * getCachedPolygonBounds call, and set back to null by every bounds setter.
     */
    private RectF[] cachedPolygonBounds;

    private int[] shapesColor;
    /**
     * Per-shape colour kind as a ColorType byte; getShapeColor compares it with the booth kinds'
     * bytes to choose between the booth colours and shapesColor.
     */
    private byte[] shapesColorTypes;
    private String[] foreignIDs;

    private FloatBuffer[] vertixBuffers;
    private ShortBuffer[] indicesBuffers;

    private short imagesSize;
    private float[] imagesX;
    private float[] imagesY;
    private short[] imageType;
    private short[] imagesSubtype;

    /**
     * Shared by every shape of the matching booth kind, so changing one of these recolours all
     * such shapes on their next getShapeColor call.
     */
    private int emptyBoothColor;
    private int normalBoothColor;
    private int featuredBoothColor;

    /**
     * @param name the floor plan identifier
     */
    public CompiledShapeProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public short getMapWidth() {
        return mapWidth;
    }

    public short getMapHeight() {
        return mapHeight;
    }

    public int getDataSize() {
        return dataSize;
    }

    public String getShapeForeignID(int shape) {
        return foreignIDs[shape];
    }

    public int getImagesSize() {
        return imagesSize;
    }

    public float getImageX(int image) {
        return imagesX[image];
    }

    public float getImageY(int image) {
        return imagesY[image];
    }

    public short getImageType(int image) {
        return imageType[image];
    }

    /** Gives one shape its own colour, used instead of the booth colours. */
    public void setCustomShapeColor(int shape, int color) {
        // Writes into the arrays in place; they are the same arrays the setters received, so
        // whoever passed them in sees the change too.
        shapesColor[shape] = color;
        // Moving the shape off the booth kinds makes getShapeColor fall through to the colour just
        // stored, as long as CUSTOM's byte differs from the three booth bytes.
        shapesColorTypes[shape] = ColorType.CUSTOM.toByte();
    }

    public Buffer getVertixBuffer(int shape) {
        return vertixBuffers[shape];
    }

    public Buffer getIndicesBuffer(int shape) {
        return indicesBuffers[shape];
    }

    public int getIndicesCount(int shape) {
        return indicesCount[shape];
    }

    /**
     * Booth shapes take the booth colour of their kind (normal, empty, featured); other shapes
     * keep their own colour.
     */
    public int getShapeColor(int shape) {
        // For a shape whose type byte is EMPTY_BOOTH, the result is emptyBoothColor whatever
        // shapesColor holds at that index.
        byte colorType = shapesColorTypes[shape];
        if (colorType == ColorType.NORMAL_BOOTH.toByte()) {
            return normalBoothColor;
        } else if (colorType == ColorType.EMPTY_BOOTH.toByte()) {
            return emptyBoothColor;
        } else if (colorType == ColorType.FEATURED_BOOTH.toByte()) {
            return featuredBoothColor;
        }
        return shapesColor[shape];
    }

    /**
     * Bounds of the shape, built once per shape.
     */
    public RectF getCachedPolygonBounds(int shape) {
        // Allocated with boundsTop's length, so boundsTop must be set, and the other three bounds
        // arrays must be at least as long, before the first call.
        if (cachedPolygonBounds == null) {
            cachedPolygonBounds = new RectF[boundsTop.length];
        }
        // Built once per shape; the same RectF is returned on every later call, so a caller that
        // mutates it changes what later callers get until a bounds setter clears the cache.
        if (cachedPolygonBounds[shape] == null) {
            cachedPolygonBounds[shape] = new RectF(boundsLeft[shape], boundsTop[shape],
                    boundsRight[shape], boundsBottom[shape]);
        }
        return cachedPolygonBounds[shape];
    }

    public float getShapeTop(int shape) {
        return boundsTop[shape];
    }

    public float getShapeLeft(int shape) {
        return boundsLeft[shape];
    }

    public int getTextCount(int shape) {
        // A shape whose title array is empty has 0 lines, and its per-line getters must then not
        // be called.
        return titles[shape].length;
    }

    public String getTextContent(int shape, int line) {
        return titles[shape][line];
    }

    /**
     * Scale from which the given line of the shape's text is drawn.
     */
    public float getMinTextScale(int shape, int line) {
        return minScales[shape][line];
    }

    /**
     * Returns the stored array itself, one entry per text line, not a copy.
     */
    public float[] getTextOffsetsX(int shape) {
        return textsXOffset[shape];
    }

    public float[] getTextOffsetsY(int shape) {
        return textsYOffset[shape];
    }

    public float getTextAnchorX(int shape) {
        return textsAnchorX[shape];
    }

    public float getTextAnchorY(int shape) {
        return textsAnchorY[shape];
    }

    public short getTextHeight(int shape, int line) {
        return titlesHeight[shape][line];
    }

    public short getTextWidth(int shape, int line) {
        return titlesWidth[shape][line];
    }

    public void setMapHeight(short mapHeight) {
        this.mapHeight = mapHeight;
    }

    public void setMapWidth(short mapWidth) {
        this.mapWidth = mapWidth;
    }

    public void setDataSize(short dataSize) {
        this.dataSize = dataSize;
    }

    public void setMinScales(float[][] minScales) {
        this.minScales = minScales;
    }

    public void setIndicesCount(short[] indicesCount) {
        this.indicesCount = indicesCount;
    }

    public void setTitles(String[][] titles) {
        this.titles = titles;
    }

    public void setTextsAnchorX(float[] textsAnchorX) {
        this.textsAnchorX = textsAnchorX;
    }

    public void setTextsAnchorY(float[] textsAnchorY) {
        this.textsAnchorY = textsAnchorY;
    }

    public void setTitlesHeight(short[][] titlesHeight) {
        this.titlesHeight = titlesHeight;
    }

    public void setTitlesWidth(short[][] titlesWidth) {
        this.titlesWidth = titlesWidth;
    }

    public void setTextsXOffset(float[][] textsXOffset) {
        this.textsXOffset = textsXOffset;
    }

    public void setTextsYOffset(float[][] textsYOffset) {
        this.textsYOffset = textsYOffset;
    }

    public void setTextScalePos(boolean[][] textScalePos) {
        this.textScalePos = textScalePos;
    }

    public void setBoundsTop(float[] boundsTop) {
        this.boundsTop = boundsTop;
        // Drops the cache so rectangles built from the previous array are not served; the other
        // three bounds setters do the same.
        cachedPolygonBounds = null;
    }

    public void setBoundsBottom(float[] boundsBottom) {
        this.boundsBottom = boundsBottom;
        cachedPolygonBounds = null;
    }

    public void setBoundsLeft(float[] boundsLeft) {
        this.boundsLeft = boundsLeft;
        cachedPolygonBounds = null;
    }

    public void setBoundsRight(float[] boundsRight) {
        this.boundsRight = boundsRight;
        cachedPolygonBounds = null;
    }

    public void setShapesColor(int[] shapesColor) {
        this.shapesColor = shapesColor;
    }

    public void setShapesColorTypes(byte[] shapesColorTypes) {
        this.shapesColorTypes = shapesColorTypes;
    }

    public void setForeignIDs(String[] foreignIDs) {
        this.foreignIDs = foreignIDs;
    }

    public void setVertixBuffers(FloatBuffer[] vertixBuffers) {
        this.vertixBuffers = vertixBuffers;
    }

    public void setIndicesBuffers(ShortBuffer[] indicesBuffers) {
        this.indicesBuffers = indicesBuffers;
    }

    public void setImagesSize(short imagesSize) {
        this.imagesSize = imagesSize;
    }

    public void setImagesX(float[] imagesX) {
        this.imagesX = imagesX;
    }

    public void setImagesY(float[] imagesY) {
        this.imagesY = imagesY;
    }

    public void setImageType(short[] imageType) {
        this.imageType = imageType;
    }

    public void setImagesSubtype(short[] imagesSubtype) {
        this.imagesSubtype = imagesSubtype;
    }

    public void setEmptyBoothColor(int emptyBoothColor) {
        this.emptyBoothColor = emptyBoothColor;
    }

    public void setNormalBoothColor(int normalBoothColor) {
        this.normalBoothColor = normalBoothColor;
    }

    public void setFeaturedBoothColor(int featuredBoothColor) {
        this.featuredBoothColor = featuredBoothColor;
    }
}
