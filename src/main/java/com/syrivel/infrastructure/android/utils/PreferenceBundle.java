/*
 * Adapts one SharedPreferences file to IBundle. Strings and ints map onto the matching preference
 * types. putSerializable turns a value into text and stores it through putString, and
 * getSerializable reads that text back with getString, so a serialized value sits in the file as a
 * plain string preference.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import com.syrivel.domain.map.utils.IBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * IBundle stored in SharedPreferences, so the values outlive the process. Each write is applied
 * at once. Serializable values are kept as Base64 text of their Java serialization.
 */
public class PreferenceBundle implements IBundle {

    private final SharedPreferences preferences;

    public PreferenceBundle(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean containKey(String key) {
        return preferences.contains(key);
    }

    @Override
    public String getString(String key) {
        // Null when the key is absent, so a missing string stays distinct from an empty one.
        return preferences.getString(key, null);
    }

    @Override
    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after this sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public int getInt(String key) {
        // 0 when absent; containKey tells a stored 0 from a missing key.
        return preferences.getInt(key, 0);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bytes are read only after this block, once try-with-resources has closed the stream
        // and flushed its buffered output into them.
        try (ObjectOutputStream output = new ObjectOutputStream(bytes)) {
            output.writeObject(value);
        } catch (IOException e) {
            // A graph holding a non-serializable object fails here, and nothing is stored for the
            // key.
            throw new IllegalArgumentException("Cannot serialize value of " + key, e);
        }
        // The text is decoded with the same NO_WRAP flag in getSerializable.
        putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getSerializable(String key, DefaultValue<T> defaultValue) {
        String text = preferences.getString(key, null);
        // The default is built only for a missing key, not for a stored value.
        if (text == null) {
            return defaultValue.get();
        }
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        try (ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // The cast is unchecked, so a value of another class fails only where the caller uses
            // it as T.
            return (T) input.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read value of " + key, e);
        }
    }
}
