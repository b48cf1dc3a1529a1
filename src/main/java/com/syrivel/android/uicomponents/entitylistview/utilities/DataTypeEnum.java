package com.syrivel.android.uicomponents.entitylistview.utilities;

/**
 * Kind of rows a data list shows, named by the page XML "dataType" attribute. The value is the
 * attribute text and is also the type name agenda appointments store; the smart action name
 * prefix follows "shortlist"/"unshortlist" in the row's shortlist action.
 */
public enum DataTypeEnum {
    NONE("none", "none"),
    ARTICLE("article", "article"),
    EXHIBITOR("exhibitor", "exhibitor"),
    EXHIBITOR_DEAL("deal", "deal"),
    EXHIBITOR_SHORTLIST("exhibitor_shortlist", "exhibitor"),
    NOTE("note", "note"),
    PRODUCT("product", "product"),
    SESSION("session", "session"),
    SPEAKER("speaker", "speaker"),
    SCAN_HISTORY("scan_history", "userdata"),
    SCAN_PRODUCT("scan_product", "product"),
    SCAN_EXHIBITOR("scan_exhibitor", "exhibitor"),
    SCAN_PARTICIPANT("scan_participant", "userdata"),
    LEADER_BOARD_EXHIBITOR("leader_board_exhibitor", "exhibitor"),
    LEADER_BOARD_PRODUCT("leader_board_product", "product"),
    LEADER_BOARD_PARTICIPANT("leader_board_participant", "userdata"),
    /**
     * Upper-cased, the value names Appointment.AgendaAppointmentType.MEETING.
     */
    APPOINTMENT("meeting", "meeting"),
    MEETING_CONNECT("meeting_connect", "meeting_connect");

    private final String value;
    private final String smartActionNamePrefix;

    DataTypeEnum(String value, String smartActionNamePrefix) {
        this.value = value;
        this.smartActionNamePrefix = smartActionNamePrefix;
    }

    public String getValue() {
        return value;
    }

    public String getSmartActionNamePrefix() {
        return smartActionNamePrefix;
    }

    /**
     * Matches the value or the constant name, ignoring case. Never returns null: a missing or
     * unknown type gives NONE.
     */
    public static DataTypeEnum fromString(String text) {
        if (text != null) {
            for (DataTypeEnum type : values()) {
                if (type.value.equalsIgnoreCase(text) || type.name().equalsIgnoreCase(text)) {
                    return type;
                }
            }
        }
        return NONE;
    }
}
