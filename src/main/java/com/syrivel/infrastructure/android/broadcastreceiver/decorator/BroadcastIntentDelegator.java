/*
 * Holds the navigation intent as the innermost link of a decorated-intent chain. Processing sends
 * it as a broadcast, and getOriginalIntent exposes it to the outer links that wrap it. It is
 * Parcelable, so the chain can be written into a Parcel.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.domain.intent.ReadOnlyIntent;
import com.syrivel.domain.intent.ReadOnlyIntentImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Innermost decorated intent for a navigation intent not yet broadcast: processing sends it as a
 * broadcast, so it goes through the navigation receiver and its decorators.
 */
public class BroadcastIntentDelegator implements DecoratedIntent {

    private final Intent broadcastIntent;

    public BroadcastIntentDelegator(Intent broadcastIntent) {
        this.broadcastIntent = broadcastIntent;
    }

    private BroadcastIntentDelegator(Parcel in) {
        // Reads the single parcelable that writeToParcel writes.
        broadcastIntent = in.readParcelable(BroadcastIntentDelegator.class.getClassLoader());
    }

    public static final Parcelable.Creator<BroadcastIntentDelegator> CREATOR = new Parcelable.Creator<BroadcastIntentDelegator>() {
        @Override
        public BroadcastIntentDelegator createFromParcel(Parcel in) {
            return new BroadcastIntentDelegator(in);
        }

        @Override
        public BroadcastIntentDelegator[] newArray(int size) {
            return new BroadcastIntentDelegator[size];
        }
    };

    @Override
    public void processIntent(Context applicationContext) {
        // Sent from the application context, so the navigation receiver and its decorators handle
        // it again.
        applicationContext.sendBroadcast(broadcastIntent);
    }

    @Override
    public ReadOnlyIntent getOriginalIntent() {
        // Outer links reach the navigation intent through this call, as ActivityDecoratedIntent
        // does.
        return new ReadOnlyIntentImpl(broadcastIntent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(broadcastIntent, flags);
    }
}
