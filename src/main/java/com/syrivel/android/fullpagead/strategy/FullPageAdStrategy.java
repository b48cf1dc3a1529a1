package com.syrivel.android.fullpagead.strategy;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Puts (or not) full-page ads in front of a navigation intent.
 */
public interface FullPageAdStrategy {

    /**
     * Returns the intent to process: the given one, or one wrapping it.
     */
    DecoratedIntent applyStrategy(DecoratedIntent intent);
}
