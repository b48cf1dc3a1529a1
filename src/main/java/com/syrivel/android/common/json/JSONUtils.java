package com.syrivel.android.common.json;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtils {

    private static final String EMPTY_STRING = "";

    /**
     * The value of a top-level field of a JSON object, as text: a nested object or array comes
     * back as its JSON text and a JSON null as "null". Gives "" when the field is missing or the
     * text is not a JSON object.
     */
    public static String getFieldFromJSON(String json, String field) {
        if (json == null) {
            return EMPTY_STRING;
        }
        try {
            return new JSONObject(json).optString(field, EMPTY_STRING);
        } catch (JSONException e) {
            return EMPTY_STRING;
        }
    }

    /**
     * Turns JSON that was stored as a JSON string (quoted, with escaped quotes, e.g.
     * "{\"a\":1}") back into plain JSON text ({"a":1}). Plain JSON is returned unchanged.
     */
    public static String convertStandardJSONString(String json) {
        String text = json.trim();
        if (text.startsWith("\"")) {
            try {
                Object value = new JSONTokener(text).nextValue();
                if (value instanceof String) {
                    return (String) value;
                }
            } catch (JSONException e) {
                // not a JSON string, handled below
            }
        }
        if (text.startsWith("{") && text.contains("\\\"")) {
            return text.replace("\\\"", "\"");
        }
        return text;
    }
}
