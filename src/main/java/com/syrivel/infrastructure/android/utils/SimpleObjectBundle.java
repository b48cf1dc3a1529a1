/*
 * Keeps objects by key in a HashMap, as is, without serialization; they last only as long as this
 * instance.
 */
package com.syrivel.infrastructure.android.utils;

import com.syrivel.domain.map.utils.IObjectBundle;

import java.util.HashMap;

/**
 * In-memory bundle of live objects, kept across a configuration change.
 */
public class SimpleObjectBundle implements IObjectBundle {

    private final HashMap<String, Object> objects = new HashMap<>();

    @Override
    public void put(String key, Object value) {
        objects.put(key, value);
    }

    @Override
    public Object get(String key) {
        // Null both for an absent key and for a stored null; containKey tells them apart.
        return objects.get(key);
    }

    @Override
    public boolean containKey(String key) {
        return objects.containsKey(key);
    }
}
