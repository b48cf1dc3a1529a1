/*
 * Loads a page's app driver XML through the page loader and returns its promoSlotId attribute. It
 * falls back to "" when the page is null, has no such attribute, or loading fails.
 */
package com.syrivel.android.fullpagead.xml;

import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.plist.XMLNode;

import timber.log.Timber;

/**
 * Reads the promo slot code from the page's app driver XML (attribute promoSlotId of the page
 * node).
 */
class AppDriverParser implements PromoSlotParser {

    private static final String PROMO_SLOT_ATTRIBUTE = "promoSlotId";

    private final PageLoaderFacade pageLoader;

    AppDriverParser(PageLoaderFacade pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public String parse(String input) {
        try {
            XMLNode page = pageLoader.loadPageXml(input);
            if (page != null) {
                String promoSlotId = page.getAttribute(PROMO_SLOT_ATTRIBUTE);
                if (promoSlotId != null)
                    return promoSlotId;
            }
        } catch (Exception e) {
            // Any exception is logged as a warning and swallowed, so callers get "" instead of a
            // failure.
            Timber.w(e, "Cannot read page %s", input);
        }
        return StringUtil.EMPTY_STRING;
    }
}
