package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Plugin (found through PluginFactory) that may wrap a navigation intent before it is processed.
 */
public interface IntentDecorator {

    /**
     * Returns the intent to process: the given one unchanged, or a new one wrapping it.
     */
    DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context);
}
