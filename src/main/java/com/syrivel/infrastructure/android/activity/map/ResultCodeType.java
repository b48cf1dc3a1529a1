package com.syrivel.infrastructure.android.activity.map;

/**
 * Kinds of map finding. The ordinal is used as activity request code and stored as preference
 * value, and the name as preference file suffix, so the order must not change.
 */
public enum ResultCodeType {
    NONE,
    WAY_FINDING_TYPE,
    LOCATION_SEARCH_TYPE
}
