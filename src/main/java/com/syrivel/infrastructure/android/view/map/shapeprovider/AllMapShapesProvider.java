package com.syrivel.infrastructure.android.view.map.shapeprovider;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every shape of one floor plan, in drawing order: the compiled polygons (booths, rooms, walls...)
 * through one reused text polygon, the compiled meta points through one reused image shape, then
 * the markers, then the other shapes added at run time (selection, route, user position...).
 * Shapes are added on the UI thread while the GL thread draws, hence the copy-on-write lists.
 */
public class AllMapShapesProvider implements AllShapesProvider {

    /**
     * Drawable names of the meta point map icons, by meta point type (1 to 7, see
     * MetaPointService.resolveMetaPointImageResID).
     */
    private static final String[] META_POINT_IMAGE_NAMES = {
            null,
            "show_info_on_m_a",
            "washrooms_on_m_a",
            "coffee_on_m_a",
            "exit_on_m_a",
            "stair_on_m_a",
            "escalator_on_m_a",
            "elevator_on_m_a"
    };

    /**
     * Half side, in map pixels, of the area given to a meta point icon.
     */
    private static final float META_POINT_HALF_SIZE = 16f;

    private final CompiledShapeProvider shapeProvider;
    private CompiledTextPolygon compiledTextPolygon;
    private CompiledMetaPointOpenGLShape compiledImageShape;
    private final List<OpenGLShape> markerShapes = new CopyOnWriteArrayList<>();
    private final List<OpenGLShape> otherShapes = new CopyOnWriteArrayList<>();

    public AllMapShapesProvider(CompiledShapeProvider shapeProvider) {
        this.shapeProvider = shapeProvider;
    }

    @Override
    public ShapeIterator pullAllShapes() {
        return new MapShapeIterator(new ArrayList<>(markerShapes), new ArrayList<>(otherShapes));
    }

    public short getMapWidth() {
        return shapeProvider.getMapWidth();
    }

    public short getMapHeight() {
        return shapeProvider.getMapHeight();
    }

    public void setCompiledTextPolygon(CompiledTextPolygon compiledTextPolygon) {
        compiledTextPolygon.setShapeProvider(shapeProvider);
        this.compiledTextPolygon = compiledTextPolygon;
    }

    public void setCompiledImageShape(CompiledMetaPointOpenGLShape compiledImageShape) {
        this.compiledImageShape = compiledImageShape;
    }

    /**
     * Index of the geozone shape (a shape with a foreign id) under the point; the last drawn, i.e.
     * the top one, when several overlap. Null when there is none.
     */
    public Integer getBootShapeByPos(float x, float y) {
        Integer found = null;
        for (int shape = 0; shape < shapeProvider.getDataSize(); shape++) {
            String foreignID = shapeProvider.getShapeForeignID(shape);
            if (foreignID != null && !foreignID.isEmpty() && shapeProvider.getCachedPolygonBounds(shape).contains(x, y)) {
                found = shape;
            }
        }
        return found;
    }

    /**
     * The top visible run-time shape hit at the point, or null.
     */
    public OpenGLShape getOtherShapeByPos(float x, float y) {
        for (int i = otherShapes.size() - 1; i >= 0; i--) {
            OpenGLShape shape = otherShapes.get(i);
            if (shape.hitTest(x, y)) {
                return shape;
            }
        }
        return null;
    }

    /**
     * Null when no shape of this floor plan has that foreign id.
     */
    public Integer getShapeByForeignID(String foreignID) {
        if (foreignID == null) {
            return null;
        }
        for (int shape = 0; shape < shapeProvider.getDataSize(); shape++) {
            if (foreignID.equals(shapeProvider.getShapeForeignID(shape))) {
                return shape;
            }
        }
        return null;
    }

    public String getShapeForeignID(int shape) {
        return shapeProvider.getShapeForeignID(shape);
    }

    public RectF getPolygonBounds(int shape) {
        return shapeProvider.getCachedPolygonBounds(shape);
    }

    public void addOtherShape(OpenGLShape shape) {
        otherShapes.add(shape);
    }

    public void removeOtherShape(OpenGLShape shape) {
        otherShapes.remove(shape);
    }

    public void removeAllOtherShapes() {
        otherShapes.clear();
    }

    public void addMarkerShape(OpenGLShape shape) {
        markerShapes.add(shape);
    }

    public void removeMarkerShape(OpenGLShape shape) {
        markerShapes.remove(shape);
    }

    public void removeAllMarkerShapes() {
        markerShapes.clear();
    }

    /**
     * Walks polygons, meta points, markers and other shapes. The reused polygon and image shapes
     * are pointed at the current compiled item before they are returned.
     */
    private class MapShapeIterator implements ShapeIterator {

        private final List<OpenGLShape> markers;
        private final List<OpenGLShape> others;
        private final int polygonCount;
        private final int metaPointCount;
        private int position;

        MapShapeIterator(List<OpenGLShape> markers, List<OpenGLShape> others) {
            this.markers = markers;
            this.others = others;
            this.polygonCount = compiledTextPolygon == null ? 0 : shapeProvider.getDataSize();
            this.metaPointCount = compiledImageShape == null ? 0 : shapeProvider.getImagesSize();
        }

        @Override
        public void moveToFirst() {
            position = -1;
        }

        @Override
        public boolean moveNext() {
            position++;
            return position < polygonCount + metaPointCount + markers.size() + others.size();
        }

        @Override
        public OpenGLShape getCurrentOpenGLShape() {
            int index = position;
            if (index < polygonCount) {
                compiledTextPolygon.setCurrentShapeIndex(index);
                return compiledTextPolygon;
            }
            index -= polygonCount;
            if (index < metaPointCount) {
                pointImageShapeAt(index);
                return compiledImageShape;
            }
            index -= metaPointCount;
            if (index < markers.size()) {
                return markers.get(index);
            }
            index -= markers.size();
            return index < others.size() ? others.get(index) : null;
        }

        private void pointImageShapeAt(int image) {
            short type = shapeProvider.getImageType(image);
            String imageName = type > 0 && type < META_POINT_IMAGE_NAMES.length ? META_POINT_IMAGE_NAMES[type] : null;
            float x = shapeProvider.getImageX(image);
            float y = shapeProvider.getImageY(image);
            RectF bounds = new RectF(x - META_POINT_HALF_SIZE, y - META_POINT_HALF_SIZE, x + META_POINT_HALF_SIZE, y + META_POINT_HALF_SIZE);
            compiledImageShape.setMetaPoint(imageName, bounds, type);
        }
    }
}
