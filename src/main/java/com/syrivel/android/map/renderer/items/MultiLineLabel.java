/*
 * Keeps two text markers for one floor element and chooses which, if either, fits inside the
 * element at the current scale. The single-line marker uses the first text, and the multi-line
 * marker is built only when there is more than one text. initTexture() picks the multi-line marker
 * if both its original sizes are smaller than the scaled element size, then the single-line
 * marker, or otherwise none. fit() then scales the chosen label, and destroy() releases both
 * textures.
 */
package com.syrivel.android.map.renderer.items;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.gl.GLTextMarker;

public class MultiLineLabel {
    /**
     * Limits a label's height to half the scaled element height when fitting.
     */
    private static final float INNER_PADDING = 0.5f;
    private final GLTextMarker singleLine;
    private final GLTextMarker multiLine;
    private GLTextMarker currentLabel;
    private final FloorElement floorElement;

    public MultiLineLabel(FloorElement floorElement, int color, int backgroundColor, int outline) {
        this.floorElement = floorElement;
        // Reads index 0 without a check, so the element needs at least one text.
        singleLine = new GLTextMarker(floorElement.getTexts()[0], color, backgroundColor, outline);
        singleLine.setStanding(false);

        if(floorElement.getTexts().length > 1) {
            multiLine = new GLTextMarker(floorElement.getTexts(), color, backgroundColor, outline);
            multiLine.setStanding(false);
        }else {
            multiLine = null;
        }
    }

    public void destroy() {
        if (singleLine.getTexture() != null) {
            singleLine.getTexture().destroy();
        }

        if (multiLine != null && multiLine.getTexture() != null) {
            multiLine.getTexture().destroy();
        }

        this.currentLabel = null;
    }

    /**
     * Null before initTexture(), after destroy(), or when neither label fits.
     */
    public GLTextMarker getVisibleLabel() {
        return currentLabel;
    }

    public void fit(float scale) {
        GLTextMarker label = getVisibleLabel();
        if (label == null) {
            return;
        }

        // For an element 10 by 4 world units at scale 1, the limits are 10 wide and 4 × 0.5 = 2
        // high. The third argument passed is 80% of the label's original height.
        float maxWidth = getScaledBoothWidth(scale);
        float maxHeight = getScaledBoothHeight(scale) * INNER_PADDING;

        UserDataMesh.setScaleToFit(label, maxWidth, maxHeight, label.getOriginalObjectHeight() * 0.8f);
    }

    public void initTexture(float scale) {
        // For a hidden element the current choice is left as it was, not cleared.
        if(!floorElement.visible()) {
            return;
        }

        float boothWidth = getScaledBoothWidth(scale);
        float boothHeight = getScaledBoothHeight(scale);

        // The comparison is strict, so a label exactly as wide or as tall as the scaled element is
        // rejected. The multi-line label gets priority when both fit.
        if(multiLine != null  && boothWidth > multiLine.getOriginalObjectWidth() && boothHeight > multiLine.getOriginalObjectHeight()) {

            currentLabel = multiLine;
            currentLabel.initTexture();

        }else if(boothWidth > singleLine.getOriginalObjectWidth() && boothHeight > singleLine.getOriginalObjectHeight()){

            currentLabel = singleLine;
            currentLabel.initTexture();

        } else {
            currentLabel = null;
        }

    }

    private float getScaledBoothHeight(float scale) {
        return floorElement.getWorldSize().y * scale;
    }

    private float getScaledBoothWidth(float scale) {
        return floorElement.getWorldSize().x * scale;
    }

    public FloorElement getFloorElement() {
        return floorElement;
    }
}
