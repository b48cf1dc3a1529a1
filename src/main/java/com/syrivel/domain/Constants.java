/*
 * Holds shared empty values, including one reusable empty array.
 */
package com.syrivel.domain;

/**
 * Shared constant values.
 */
public class Constants {

    public static final String EMPTY_STRING = "";

    public static final String[] EMPTY_STRING_ARRAY = new String[0];
}
