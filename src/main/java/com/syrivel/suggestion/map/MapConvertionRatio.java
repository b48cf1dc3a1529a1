package com.syrivel.suggestion.map;

/**
 * Width and height ratios between a floorplan's plist size and its database size. Coordinates are
 * converted by multiplying with the ratio of their axis.
 */
public class MapConvertionRatio {

    private final float widthRatio;
    private final float heightRatio;

    public MapConvertionRatio(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public float convertX(float x) {
        return x * widthRatio;
    }

    public float convertY(float y) {
        return y * heightRatio;
    }
}
