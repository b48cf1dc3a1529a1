package com.syrivel.atouch.domain.resource;

/**
 * Orientation of a screen or of an ad image. The lowercase name is the value stored in
 * purchased_promo_image.type.
 */
public enum DisplayOrientation {
    PORTRAIT, LANDSCAPE;

    /**
     * "landscape" in any case gives LANDSCAPE; anything else, the empty string and null included,
     * gives PORTRAIT.
     */
    public static DisplayOrientation parse(String value) {
        return LANDSCAPE.name().equalsIgnoreCase(value) ? LANDSCAPE : PORTRAIT;
    }
}
