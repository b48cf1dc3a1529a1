/*
 * Mutable criteria holder that the promo image finders read to build an SQL WHERE clause. The
 * numeric fields are primitives, so unset ones read as 0 through their Integer getters. The
 * enum-backed getters convert their values into the text used in queries.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.resource.DisplayOrientation;

/**
 * Command object for characterizing the image that wants to be found. This object will be used
 * in the different PromoImageFinder available.
 */
public class ImageCriteria {
    private int width;
    private int height;
    private int exhibitorID;
    private int promoID;
    private String categoryID;
    private DisplayOrientation displayOrientation;
    private ImageType imageType;

    public String getImageType() {
        // Maps the enum through ImageType.getValue: FULL_PAGE_AD gives "full_page_ad", BANNER
        // gives "exclusive", and an unset type gives an empty string.
        return imageType !=null?imageType.getValue(imageType.toString()) : "";
    }

    public String getDisplayOrientation() {
        // Dereferences displayOrientation directly, so an orientation must be set before this is
        // called. The result is the lowercased toString of the value.
        return displayOrientation.toString().toLowerCase();
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getExhibitorID() {
        return exhibitorID;
    }

    public Integer getPromoID() {
        return promoID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public void setDisplayOrientation(DisplayOrientation displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setExhibitorID(int exhibitorID) {
        this.exhibitorID = exhibitorID;
    }

    public void setPromoID(int promoID) {
        this.promoID = promoID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }
}
