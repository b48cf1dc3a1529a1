package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Makes decorated intents that put an activity in front of a navigation intent.
 */
public interface DecoratedIntentFactory {

    /**
     * @param activityIntent the activity to start instead; it carries whatever it needs to go on
     *                       with the navigation afterwards (usually the wrapped intent under
     *                       DECORATE_INTENT_KEY)
     * @return a decorated intent that starts the activity when processed
     */
    DecoratedIntent createActivityIntent(Intent activityIntent);
}
