package com.syrivel.domain.intent;

import android.content.Intent;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.utils.SerializerFactory;

/**
 * Read-only view on an Android intent. The extras are read through an intent-backed bundle.
 */
public class ReadOnlyIntentImpl implements ReadOnlyIntent {

    private final Intent intent;

    public ReadOnlyIntentImpl(Intent intent) {
        this.intent = intent;
    }

    @Override
    public IBundle getExtras() {
        return SerializerFactory.createBundleFromIntent(intent);
    }

    @Override
    public String getAction() {
        return intent.getAction();
    }
}
