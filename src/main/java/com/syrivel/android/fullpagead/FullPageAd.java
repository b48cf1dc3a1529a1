package com.syrivel.android.fullpagead;

/**
 * A full-page ad bought for a promo slot: the exhibitor it promotes, its purchased promo (whose
 * image is shown), its display weight, an optional smart action run on tap, and an optional close
 * delay in milliseconds (0 means the ad can be closed at once).
 */
public class FullPageAd {

    private int promoSlotId;
    private int exhibitorId;
    private int purchasedPromoID;
    private int displayWeight;
    private String smartAction;
    private int closeDelay;

    public int getPromoSlotId() {
        return promoSlotId;
    }

    public void setPromoSlotId(int promoSlotId) {
        this.promoSlotId = promoSlotId;
    }

    public int getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(int exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public int getPurchasedPromoID() {
        return purchasedPromoID;
    }

    public void setPurchasedPromoID(int purchasedPromoID) {
        this.purchasedPromoID = purchasedPromoID;
    }

    public void setDisplayWeight(int displayWeight) {
        this.displayWeight = displayWeight;
    }

    public String getSmartAction() {
        return smartAction;
    }

    public void setSmartAction(String smartAction) {
        this.smartAction = smartAction;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }
}
