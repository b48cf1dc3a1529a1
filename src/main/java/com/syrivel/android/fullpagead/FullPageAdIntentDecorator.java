/*
 * Runs for each navigation: reads the original intent, builds a resolver from a strategy factory
 * bound to the decorated intent and a promo slot parser made for this intent, then returns what
 * the chosen strategy makes of the decorated intent.
 */
package com.syrivel.android.fullpagead;

import android.content.Context;

import com.syrivel.android.fullpagead.strategy.FullPageAdStrategyFactory;
import com.syrivel.android.fullpagead.xml.PromoSlotParserFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Plugin (IntentDecorator) that puts the full-page ads of the target page's promo slot in front of
 * a navigation, with the strategy FullPageAdResolver picks.
 */
public class FullPageAdIntentDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context) {
        FullPageAdIntent intent = new FullPageAdIntent(decoratedIntent.getOriginalIntent());
        // The factory receives the decorated intent, while the parser receives the read view of
        // the original intent.
        FullPageAdResolver resolver = new FullPageAdResolver(
                new FullPageAdStrategyFactory(context, new DecoratedIntentFactoryImpl(decoratedIntent)),
                new PromoSlotParserFactory().newPromoSlotParser(context, intent));
        // The strategy's result replaces the decorated intent.
        return resolver.resolveDecoratingStrategy(context, intent).applyStrategy(decoratedIntent);
    }
}
