/*
 * Tracks which map booth is selected and marks it with a non-scalable overlay image at the centre
 * of the booth polygon's bounds. Booths are integer indexes in the shape provider, found from a GL
 * position or a foreign id; the selection lives in lastSelectIndex and a single overlay shape
 * added to the provider's other shapes. setShapeProvider must be called before any selection.
 * saveState and restoreState carry the index through a bundle, with -1 meaning no booth.
 */
package com.syrivel.infrastructure.android.view.map;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class BoothSelector {

    public static final String SELECTED_BOOTH_BUNDLE_KEY = "SELECTED_BOOTH_BUNDLE_KEY";
    public static final Integer NO_BOOTH_SELECTED = -1;

    private Integer lastSelectIndex;
    private OpenGLShape selectedBoothOverlayOpenGLShape;
    private ShapeFactory factory;
    private AllMapShapesProvider shapeProvider;

    public BoothSelector(final ShapeFactory factory) {
        this.factory = factory;
    }

    /**
     * A miss passes null to selectBooth, which removes the overlay but leaves lastSelectIndex as
     * it was.
     */
    public boolean selectBoothAt(final GLPointF glPointF) {
        final Integer booth = shapeProvider.getBootShapeByPos(glPointF.getX(), glPointF.getY());
        selectBooth(booth);
        return booth != null;
    }

    public void selectBooth(final Integer boothIndex) {
        // The old overlay goes for null or for a new booth other than -1; reselecting the current
        // booth or passing -1 keeps it.
        if (boothIndex == null || boothIndex != null && !boothIndex.equals(lastSelectIndex) && !boothIndex.equals(NO_BOOTH_SELECTED)) {
            deselectBooth(lastSelectIndex);
        }

        if (boothIndex != null && !boothIndex.equals(NO_BOOTH_SELECTED)) {
            // Reselecting the current booth adds no second overlay.
            if (!boothIndex.equals(lastSelectIndex)) {
                // Example: bounds from (10,20) to (30,60) place the overlay at (20,40).
                final PointF pointF = new PointF(shapeProvider.getPolygonBounds(boothIndex).centerX(), shapeProvider.getPolygonBounds(boothIndex).centerY());
                selectedBoothOverlayOpenGLShape = factory.createNotScalableImage(R.drawable.nav_here_m, pointF);
                shapeProvider.addOtherShape(selectedBoothOverlayOpenGLShape);
            }
            lastSelectIndex = boothIndex;
        }
    }

    public void selectBooth(final String boothId) {
        selectBooth(shapeProvider.getShapeByForeignID(boothId));
    }

    /**
     * Guarded, so calls with no overlay present do nothing.
     */
    private void deselectBooth(final Integer boothIndex) {
        if (selectedBoothOverlayOpenGLShape != null) {
            shapeProvider.removeOtherShape(selectedBoothOverlayOpenGLShape);
            selectedBoothOverlayOpenGLShape = null;
        }
    }

    /**
     * reset clears lastSelectIndex, so the same index is then treated as new and gets a fresh
     * overlay.
     */
    public void resetOnResume() {
        final Integer selectedBooth = lastSelectIndex;
        reset();
        selectBooth(selectedBooth);
    }

    public void saveState(IBundle bundle) {
        // No selection is stored as -1; restoring -1 passes through selectBooth without effect.
        bundle.putInt(SELECTED_BOOTH_BUNDLE_KEY, getSelectedBooth());
    }

    public void restoreState(IBundle bundle) {
        if (bundle.containKey(SELECTED_BOOTH_BUNDLE_KEY)) {
            final int booth = bundle.getInt(SELECTED_BOOTH_BUNDLE_KEY);
            selectBooth(booth);
        }
    }

    public void reset() {
        deselectBooth(lastSelectIndex);
        lastSelectIndex = null;
    }

    public Integer getSelectedBooth() {
        return lastSelectIndex == null ? NO_BOOTH_SELECTED : lastSelectIndex;
    }

    public void setShapeProvider(final AllMapShapesProvider allMapShapesProvider) {
        this.shapeProvider = allMapShapesProvider;
    }

    public void clearSelect() {
        reset();
    }
}
