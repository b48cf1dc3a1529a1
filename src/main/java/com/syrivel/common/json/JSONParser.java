package com.syrivel.common.json;

import org.json.simple.parser.ParseException;

import java.util.Map;

/**
 * Parses the JSON object text of a web service reply.
 */
public class JSONParser {

    /**
     * @throws ParseException when the text is not a JSON object
     */
    public JSONMap parse(String json) throws ParseException {
        Object value = new org.json.simple.parser.JSONParser().parse(json);
        if (!(value instanceof Map)) {
            throw new ParseException(ParseException.ERROR_UNEXPECTED_TOKEN, value);
        }
        return new JSONMap((Map<?, ?>) value);
    }
}
