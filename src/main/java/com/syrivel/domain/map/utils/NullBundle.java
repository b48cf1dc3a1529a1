package com.syrivel.domain.map.utils;

import java.io.Serializable;

/**
 * Bundle that stores nothing: every key is absent, reads give the empty value and writes are
 * dropped.
 */
public class NullBundle implements IBundle {

    @Override
    public boolean containKey(String key) {
        return false;
    }

    @Override
    public String getString(String key) {
        return null;
    }

    @Override
    public void putString(String key, String value) {
    }

    @Override
    public int getInt(String key) {
        return 0;
    }

    @Override
    public void putInt(String key, int value) {
    }

    @Override
    public void putSerializable(String key, Serializable value) {
    }

    @Override
    public <T extends Serializable> T getSerializable(String key, DefaultValue<T> defaultValue) {
        return defaultValue.get();
    }
}
