/*
 * Lets an IntentDecorator put an activity in front of a navigation intent. The factory is built
 * around the current link of the chain, and each intent it creates becomes a new outer link. That
 * link starts the activity when processed and reports the same original intent as the link it
 * wraps. Both link types are Parcelable, so a link can travel as an intent extra.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.domain.intent.ReadOnlyIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Builds activity intents that stand in for the given decorated intent: they keep its original
 * navigation intent, so the decorators applied later still see the same extras.
 */
public class DecoratedIntentFactoryImpl implements DecoratedIntentFactory {

    /**
     * The link being wrapped; every intent this factory makes points back to it.
     */
    private final DecoratedIntent decoratedIntent;

    public DecoratedIntentFactoryImpl(DecoratedIntent decoratedIntent) {
        this.decoratedIntent = decoratedIntent;
    }

    @Override
    public DecoratedIntent createActivityIntent(Intent activityIntent) {
        // Links nest: if A1 wraps broadcast link B and A2 wraps A1, then A2.getOriginalIntent()
        // passes through A1 to B's navigation intent.
        return new ActivityDecoratedIntent(activityIntent, decoratedIntent);
    }

    /**
     * Starts its activity when processed. The wrapped intent is not processed here: the activity
     * does it when its work is done.
     */
    public static class ActivityDecoratedIntent implements DecoratedIntent {

        private final Intent activityIntent;
        private final DecoratedIntent decoratedIntent;

        ActivityDecoratedIntent(Intent activityIntent, DecoratedIntent decoratedIntent) {
            this.activityIntent = activityIntent;
            this.decoratedIntent = decoratedIntent;
        }

        private ActivityDecoratedIntent(Parcel in) {
            // Fields are read in the order writeToParcel writes them, the activity intent first
            // and then the wrapped link; changing one side alone would mix them up.
            activityIntent = in.readParcelable(ActivityDecoratedIntent.class.getClassLoader());
            decoratedIntent = in.readParcelable(ActivityDecoratedIntent.class.getClassLoader());
        }

        public static final Parcelable.Creator<ActivityDecoratedIntent> CREATOR = new Parcelable.Creator<ActivityDecoratedIntent>() {
            @Override
            public ActivityDecoratedIntent createFromParcel(Parcel in) {
                return new ActivityDecoratedIntent(in);
            }

            @Override
            public ActivityDecoratedIntent[] newArray(int size) {
                return new ActivityDecoratedIntent[size];
            }
        };

        @Override
        public void processIntent(Context applicationContext) {
            // Started from the application context, so activityIntent needs
            // FLAG_ACTIVITY_NEW_TASK, as Android requires outside an activity.
            applicationContext.startActivity(activityIntent);
        }

        @Override
        public ReadOnlyIntent getOriginalIntent() {
            // Delegates down the chain, so the innermost navigation intent comes back however many
            // activity links are stacked.
            return decoratedIntent.getOriginalIntent();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(activityIntent, flags);
            // The wrapped link is written as a Parcelable, so its own writeToParcel and CREATOR
            // carry the whole inner chain.
            dest.writeParcelable(decoratedIntent, flags);
        }
    }
}
