package com.syrivel.android.uicomponents.banner.model;

/**
 * A purchased promo banner: its local image, the smart action run on tap and its purchased promo.
 */
public class ShowPromoBanner {

    private final String imagePath;
    private final String smartAction;
    private final String purchasedPromoId;

    public ShowPromoBanner(String imagePath, String smartAction, String purchasedPromoId) {
        this.imagePath = imagePath;
        this.smartAction = smartAction;
        this.purchasedPromoId = purchasedPromoId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSmartAction() {
        return smartAction;
    }

    public String getPurchasedPromoId() {
        return purchasedPromoId;
    }
}
