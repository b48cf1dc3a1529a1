package com.syrivel.common.json;

import java.util.Map;

/**
 * The fields of one parsed JSON object.
 */
public class JSONMap {

    private final Map<?, ?> fields;

    public JSONMap(Map<?, ?> fields) {
        this.fields = fields;
    }

    /**
     * @return the field as text (a number or boolean in its JSON form), null when it is missing
     * or JSON null
     */
    public String getString(String key) {
        Object value = fields.get(key);
        return value == null ? null : value.toString();
    }
}
