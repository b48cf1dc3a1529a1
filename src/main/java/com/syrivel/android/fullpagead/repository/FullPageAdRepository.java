package com.syrivel.android.fullpagead.repository;

import com.syrivel.android.fullpagead.FullPageAd;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import java.util.List;

/**
 * Finds the full-page ads to show in front of a navigation intent.
 */
public interface FullPageAdRepository {

    /**
     * @return a mutable list, empty when there is no ad
     */
    List<FullPageAd> find(DecoratedIntent intent);
}
