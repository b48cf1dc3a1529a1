package com.syrivel.infrastructure.android.view.fragment;

import java.util.List;

/**
 * Holds the fragments (tabs) of the page shown by a PageFragmentActivity.
 */
public interface PageFragmentContainer {

    /**
     * Appends the fragments after the ones already held.
     */
    void attachAll(List<PageContentFragment> pageContentFragments);

    /**
     * Drops every fragment held.
     */
    void detachAll();
}
