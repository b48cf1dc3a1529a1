package com.syrivel.atouch.domain.startup;

import android.content.Context;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Plugin (found through PluginFactory) run on the home navigation built at startup; it may do
 * startup work and wrap the intent.
 */
public interface StartupIntentDecorator {

    /**
     * Returns the intent to process: the given one unchanged, or a new one wrapping it.
     */
    DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context);
}
