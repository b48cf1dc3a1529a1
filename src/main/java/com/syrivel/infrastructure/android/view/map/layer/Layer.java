package com.syrivel.infrastructure.android.view.map.layer;

/**
 * One kind of meta point (info, restroom, exit...) that the user can show or hide on the map.
 */
public class Layer {

    private short typeID;
    private String caption;
    private Integer imageID;
    private boolean visible;

    public short getTypeID() {
        return typeID;
    }

    public void setTypeID(short typeID) {
        this.typeID = typeID;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Drawable of the layer icon; 0 (no image) when none was set.
     */
    public int getImageRessourceID() {
        return imageID == null ? 0 : imageID;
    }

    public void setImageID(Integer imageID) {
        this.imageID = imageID;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
