package com.syrivel.domain.map.utils;

import java.io.Serializable;

/**
 * Key/value store the map code saves its state into, independent of where the values end up
 * (an Android Bundle, an Intent, SharedPreferences or nothing at all).
 */
public interface IBundle {

    boolean containKey(String key);

    String getString(String key);

    void putString(String key, String value);

    int getInt(String key);

    void putInt(String key, int value);

    void putSerializable(String key, Serializable value);

    /**
     * Returns the stored value, or the one given by defaultValue when the key is absent.
     */
    <T extends Serializable> T getSerializable(String key, DefaultValue<T> defaultValue);

    /**
     * Supplies the value used when a key is absent.
     */
    interface DefaultValue<T> {
        T get();
    }
}
