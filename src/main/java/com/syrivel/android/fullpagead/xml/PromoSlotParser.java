package com.syrivel.android.fullpagead.xml;

/**
 * Gives the promo slot code of a page.
 */
public interface PromoSlotParser {

    /**
     * @param input a page id
     * @return the page's promo slot code, never null ("" when it has none)
     */
    String parse(String input);
}
