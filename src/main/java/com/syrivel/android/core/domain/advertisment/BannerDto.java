package com.syrivel.android.core.domain.advertisment;

/**
 * A purchased promo shown in a banner or full-page-ad slot.
 */
public class BannerDto {
    public String promoSlotID;
    public String exhibitorId;
    public String purchasedPromoID;
    public String smartAction;
}
