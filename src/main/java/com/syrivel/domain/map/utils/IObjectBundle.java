package com.syrivel.domain.map.utils;

/**
 * In-memory key/object store that keeps costly objects (e.g. loaded shape providers) alive across
 * a configuration change.
 */
public interface IObjectBundle {

    boolean containKey(String key);

    Object get(String key);

    void put(String key, Object value);
}
