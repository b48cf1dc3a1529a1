package com.syrivel.atouch.infrastructure.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Receives the result of PageLoaderFacade.loadPage.
 */
public interface PageLoadListener {

    /**
     * The page XML was read; node is its root.
     */
    void onPageLoaded(XMLNode node);

    void onPageLoadFail();
}
