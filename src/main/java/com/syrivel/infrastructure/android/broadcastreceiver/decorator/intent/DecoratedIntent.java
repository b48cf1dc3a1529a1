package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.os.Parcelable;

import com.syrivel.domain.intent.ReadOnlyIntent;

/**
 * A navigation intent wrapped with what must happen before or instead of it. It is Parcelable so
 * it can travel in an intent extra to the activity that finishes the job.
 */
public interface DecoratedIntent extends Parcelable {

    /**
     * Does the wrapped work, ending with the navigation itself unless a step takes it over.
     */
    void processIntent(Context applicationContext);

    /**
     * The navigation intent as it was broadcast, before any decoration.
     */
    ReadOnlyIntent getOriginalIntent();
}
