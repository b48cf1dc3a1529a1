package com.syrivel.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static final String EMPTY_STRING = "";

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNullAndNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * Returns the first part of the text that matches the regex, or "" when nothing matches.
     */
    public static String extract(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group() : EMPTY_STRING;
    }

    /**
     * Joins the values with "," and no space, e.g. "1,2,3".
     */
    public static String joinWithComma(String... values) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                result.append(',');
            }
            result.append(values[i]);
        }
        return result.toString();
    }

    /**
     * Joins the non-empty values with one space, skipping null and empty ones.
     */
    public static String joinWithSpace(String... values) {
        StringBuilder result = new StringBuilder();
        for (String value : values) {
            if (isNotNullAndNotEmpty(value)) {
                if (result.length() > 0) {
                    result.append(' ');
                }
                result.append(value);
            }
        }
        return result.toString();
    }

    /**
     * Makes an SQL string literal of the value: single quotes around it, inner single quotes
     * doubled. Null gives ''.
     */
    public static String surroundWithQuotes(String value) {
        String text = value == null ? EMPTY_STRING : value;
        return "'" + text.replace("'", "''") + "'";
    }
}
