package com.syrivel.domain.entity.userdata;

/**
 * The kind of entity a user-data row points at. The value is what the target_type column holds.
 */
public enum TargetType {
    EXHIBITOR("exhibitor"),
    SESSION("session"),
    SPEAKER("speaker"),
    PRODUCT("product"),
    DEAL("deal"),
    USER_DATA("userdata"),
    SHARED_LOCATION("shared_location"),
    QR_CODE("qr_code"),
    NONE("");

    private final String value;

    TargetType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the value, so that the stored column text maps back to the constant
     */
    @Override
    public String toString() {
        return value;
    }

    /**
     * Matches the value or the constant name, ignoring case.
     *
     * @return the matching constant, NONE for null or an unknown text
     */
    public static TargetType fromString(String text) {
        if (text != null) {
            for (TargetType type : values()) {
                if (type.value.equalsIgnoreCase(text) || type.name().equalsIgnoreCase(text)) {
                    return type;
                }
            }
        }
        return NONE;
    }
}
