/*
 * Adapts an Android Bundle to IBundle by forwarding each read and write to the wrapped bundle, so
 * writes change that bundle itself.
 */
package com.syrivel.infrastructure.android.utils;

import android.os.Bundle;

import com.syrivel.domain.map.utils.IBundle;

import java.io.Serializable;

/**
 * IBundle stored in an Android Bundle, e.g. an activity's saved instance state.
 */
public class AndroidBundle implements IBundle {

    private final Bundle bundle;

    public AndroidBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public boolean containKey(String key) {
        return bundle.containsKey(key);
    }

    @Override
    public String getString(String key) {
        return bundle.getString(key);
    }

    @Override
    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    @Override
    public int getInt(String key) {
        // A missing key reads as 0.
        return bundle.getInt(key);
    }

    @Override
    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getSerializable(String key, DefaultValue<T> defaultValue) {
        // The default is built only for an absent key; a key stored with a null value returns
        // null, not the default.
        if (!bundle.containsKey(key)) {
            return defaultValue.get();
        }
        // Unchecked cast: a value of another type fails with ClassCastException where the caller
        // uses it, not here.
        return (T) bundle.getSerializable(key);
    }
}
