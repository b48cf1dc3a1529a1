/*
 * Adapts an intent's extras to IBundle, so code written against IBundle reads values from the
 * intent and writes new extras onto it.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Intent;

import com.syrivel.domain.map.utils.IBundle;

import java.io.Serializable;

/**
 * IBundle over the extras of an intent; writes add extras to the intent.
 */
public class IntentBundle implements IBundle {

    private final Intent intent;

    public IntentBundle(Intent intent) {
        this.intent = intent;
    }

    @Override
    public boolean containKey(String key) {
        return intent.hasExtra(key);
    }

    @Override
    public String getString(String key) {
        return intent.getStringExtra(key);
    }

    @Override
    public void putString(String key, String value) {
        intent.putExtra(key, value);
    }

    @Override
    public int getInt(String key) {
        // An absent extra reads as 0, like a missing key in AndroidBundle.
        return intent.getIntExtra(key, 0);
    }

    @Override
    public void putInt(String key, int value) {
        intent.putExtra(key, value);
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        intent.putExtra(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getSerializable(String key, DefaultValue<T> defaultValue) {
        // hasExtra checks only for the key, so an extra stored as null comes back as null instead
        // of the default.
        if (!intent.hasExtra(key)) {
            return defaultValue.get();
        }
        // Unchecked cast: a wrong type only fails where the caller uses the value.
        return (T) intent.getSerializableExtra(key);
    }
}
