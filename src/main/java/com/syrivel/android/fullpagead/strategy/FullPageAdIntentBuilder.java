/*
 * Collects one ad's ids, smart action, close delay and decorated intent through chained setters,
 * then turns them into an explicit intent for FullPageAdActivity with each value as an extra. Each
 * setter returns the builder so calls can chain in any order. A field that is never set keeps its
 * Java default (0 or null) and is still written as an extra.
 */
package com.syrivel.android.fullpagead.strategy;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.fullpagead.view.FullPageAdActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Builds the activity intent of one full-page ad, with the extras FullPageAdActivity reads. The
 * decorated intent is carried on so the activity goes on with it afterwards.
 */
class FullPageAdIntentBuilder {

    private DecoratedIntent decoratedIntent;
    private int exhibitorID;
    private int promoSlotID;
    private String smartAction;
    private int purchasedPromoID;
    private int closeDelay;

    FullPageAdIntentBuilder setDecoratedIntent(DecoratedIntent decoratedIntent) {
        this.decoratedIntent = decoratedIntent;
        return this;
    }

    FullPageAdIntentBuilder setExhibitorID(int exhibitorID) {
        this.exhibitorID = exhibitorID;
        return this;
    }

    FullPageAdIntentBuilder setPromoSlotID(int promoSlotID) {
        this.promoSlotID = promoSlotID;
        return this;
    }

    FullPageAdIntentBuilder setSmartAction(String smartAction) {
        this.smartAction = smartAction;
        return this;
    }

    FullPageAdIntentBuilder setPurchasedPromoID(int purchasedPromoID) {
        this.purchasedPromoID = purchasedPromoID;
        return this;
    }

    FullPageAdIntentBuilder setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
        return this;
    }

    /**
     * Each call makes a new Intent from the fields as they stand, so the builder can be reused
     * after changing a setter.
     */
    Intent build(Context context) {
        Intent intent = new Intent(context, FullPageAdActivity.class);
        // Started from the navigation receiver, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These key strings differ in case from the field names ("exhibitorId", "promoslotid") and
        // must match what the activity reads exactly, or it gets its default instead of the value.
        intent.putExtra("exhibitorId", exhibitorID);
        intent.putExtra("promoslotid", promoSlotID);
        intent.putExtra("purchasedPromoID", purchasedPromoID);
        intent.putExtra("smartAction", smartAction);
        intent.putExtra("closeDelay", closeDelay);
        intent.putExtra("DECORATE_INTENT_KEY", decoratedIntent);
        return intent;
    }
}
