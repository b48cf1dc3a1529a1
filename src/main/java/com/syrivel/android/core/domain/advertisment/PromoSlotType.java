package com.syrivel.android.core.domain.advertisment;

/**
 * Kind of promo slot named by an app driver page. Purchasable kinds have one slot per category
 * in the database, found by the code prefix; any other promo id is already a slot code.
 */
public enum PromoSlotType {
    BANNER("banner", true, "banner_"),
    EXCLUSIVE("exclusive", true, "exclusive_"),
    FULL_PAGE_AD("full_page_ad", true, "full_page_ad_"),
    SLOT_CODE(null, false, null);

    private final String appDriverPromoId;
    public final boolean isPurchasable;
    public final String databasePrefix;

    PromoSlotType(String appDriverPromoId, boolean isPurchasable, String databasePrefix) {
        this.appDriverPromoId = appDriverPromoId;
        this.isPurchasable = isPurchasable;
        this.databasePrefix = databasePrefix;
    }

    /**
     * Matches case-insensitively; an unknown or null id gives SLOT_CODE.
     */
    public static PromoSlotType fromAppDriverPromoId(String promoId) {
        for (PromoSlotType type : values()) {
            if (type.appDriverPromoId != null && type.appDriverPromoId.equalsIgnoreCase(promoId))
                return type;
        }
        return SLOT_CODE;
    }
}
