package com.syrivel.common.json;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * Parses the JSON object text of a web service reply.
 */
public class JSONParser {

    /**
     * @throws ParseException when the text is not JSON
     * @throws ClassCastException when it is JSON but not an object
     */
    public JSONMap parse(String json) throws ParseException {
        return new JSONMap((JSONObject) new org.json.simple.parser.JSONParser().parse(json));
    }
}
