/*
 * Plain holder for one image file's path, pixel width and height, and display orientation, with a
 * getter and setter for each field.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.resource.DisplayOrientation;

/**
 * Mutable promo image row (file, size, orientation), refilled by PromoImageIterator for each row.
 */
public class ImageResource {

    /**
     * Since one instance is refilled for every row, a reference kept across rows sees the values
     * of the later row.
     */
    private String imagePath;
    /**
     * Until set, width and height are 0 and orientation is null.
     */
    private int width;
    private int height;
    private DisplayOrientation orientation;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public DisplayOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(DisplayOrientation orientation) {
        this.orientation = orientation;
    }
}
