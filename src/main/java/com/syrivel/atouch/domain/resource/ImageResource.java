package com.syrivel.atouch.domain.resource;

/**
 * An image file of the edition package. The image path is the remote file name; the released
 * copy is stored under file_resources/ as the MD5 of that path. The lookup key identifies the file
 * for download.
 */
public class ImageResource {

    private final String imagePath;
    private final String imageLookUpKey;
    private final DisplayOrientation orientation;
    private final int width;
    private final int height;

    public ImageResource(String imagePath, String imageLookUpKey, DisplayOrientation orientation, int width, int height) {
        this.imagePath = imagePath;
        this.imageLookUpKey = imageLookUpKey;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageLookUpKey() {
        return imageLookUpKey;
    }

    public DisplayOrientation getOrientation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
