/*
 * Lists the smart action kinds, each bound to an action string. fromString matches a string
 * case-insensitively against the constants in declaration order and returns the first hit or null.
 * A static map links some action strings to EventStatType values; getSmartActionEventStatType
 * returns null for any string not in it. Two strings are shared by two constants each:
 * "addexhibitorvote" and "addproductvote".
 */
package com.syrivel.infrastructure.android;

import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.HashMap;

public enum SmartActionType {
    /**
     * Deprecated constants still take part in fromString matching.
     */
    @Deprecated OPEN_EXHIBITOR("exhibitordetail"),
    @Deprecated OPEN_PRODUCT("productdetail"),
    @Deprecated OPEN_SESSION("sessiondetail"),
    @Deprecated OPEN_DEAL("dealdetail"),
    @Deprecated OPEN_ARTICLE("articledetail"),
    @Deprecated OPEN_NOTE("notedetail"),
    @Deprecated OPEN_SHOW_SPECIAL_DETAIL("showspecialdetail"),
    @Deprecated HANDOUT_DETAIL("handoutdetail"),
    /**
     * The mixed-case string still matches because fromString lowercases both sides.
     */
    @Deprecated OPEN_SCAN_DETAIL_ACTION("userDataDetail"),
    @Deprecated OPEN_SPEAKER("speakerdetail"),
    @Deprecated OPEN_CHAT("openchat"),

    SHORTLIST_DEAL("shortlistdeal"),
    UNSHORTLIST_DEAL("unshortlistdeal"),
    VOTE_FOR_DEAL("adddealvote"),
    OPEN_APP("openapp"),
    OPEN_WEB("openweb"),
    OPEN_WEB_EXTERNAL("openwebexternal"),
    OPEN_PAGE("openpage"),
    DIAL("openphone"),
    SEND_EMAIL("openmail"),
    HELP("help"),
    SHORTLIST_EXHIBITOR("shortlistexhibitor"),
    SHORTLIST_SESSION("shortlistsession"),
    SHORTLIST_SPEAKER("shortlistspeaker"),
    SHORTLIST_PRODUCT("shortlistproduct"),
    SHORTLIST_USER_DATA("shortlistuserdata"),
    UNSHORTLIST_USER_DATA("unshortlistuserdata"),
    UNSHORTLIST_EXHIBITOR("unshortlistexhibitor"),
    UNSHORTLIST_SESSION("unshortlistsession"),
    UNSHORTLIST_SPEAKER("unshortlistspeaker"),
    UNSHORTLIST_PRODUCT("unshortlistproduct"),
    /**
     * fromString returns this constant for "addexhibitorvote", since it comes before
     * ADD_EXHIBITOR_VOTE, which carries the same string.
     */
    VOTE_FOR_EXHIBITOR("addexhibitorvote"),
    /**
     * Likewise, fromString returns this constant for "addproductvote" ahead of ADD_PRODUCT_VOTE.
     */
    VOTE_FOR_PRODUCT("addproductvote"),
    ROUTE_TO("routeto"),
    TOAST("toast"),
    POPUP_VERSION("popupversion"),
    SHOW_SETTINGS("showsettings"),
    SHARE("share"),
    EXPORT_SHORTLIST("export"),
    EXPORT_AGENDA("exportagenda"),
    ADD_AGENDA_EXHIBITOR("addagendaexhibitor"),
    ADD_CONTACT("addcontact"),
    ADD_AGENDA_SESSION("addagendasession"),
    REQUEST_APPOINTMENT("requestappointment"),
    REQUEST_CALLBACK("requestcallback"),
    VIEW_BOOTH("viewbooth"),
    OPEN_SURVEY("opensurvey"),
    GOTOHOME("gotohome"),
    GOTO_EDITION_SELECTION("gotoeditionselection"),
    OPEN_URL_WITH_AUTHENTICATION("openurlwithauthentication"),
    SHARE_LOCATION("sharelocation"),
    ROUTE_TO_SHARED_LOCATION("routetosharedlocation"),
    OPEN_HELP("openhelp"),
    OPEN_MAP("mapportrait"),
    OPEN_MAP_TO_USER_LOCATION("openmaptouserlocation"),
    OPEN_PERMISSION_PAGE("openpermissionpage"),
    DO_LOGOUT("dologout"),
    END_OAUTH_FLOW("endoauthflow"),
    START_OAUTH_FLOW("startoauthflow"),
    AUTO_LOGIN_OAUTH_FLOW("doautologinregister"),
    TEL("tel"),
    ADD_PRODUCT_VOTE("addproductvote"),
    ADD_EXHIBITOR_VOTE("addexhibitorvote"),
    EXHIBITOR_VISITED("exhibitorvisited"),
    EXHIBITOR_UNVISITED("exhibitorunvisited"),
    ADD_TO_SHORTLIST("addtoshortlist"),
    ADD_TO_VISITED("addtovisited"),
    ADD_TO_NOTE("addtonote"),
    SCAN_QR_CODE("scanqrcode"),
    DO_NOTHING("donothing"),
    CONTINUE_AS_GUEST("continueasguest"),
    EDITION_SELECTION("editionselection");


    private String action;

    /**
     * Enum constants are created before this static field is initialized, so action() is already
     * usable here. Keys are looked up exactly, unlike fromString: "ShortlistExhibitor" finds no
     * stat type, yet fromString maps it to SHORTLIST_EXHIBITOR.
     */
    private static final HashMap<String, EventStatType> SMART_ACTION_STAT_MAP = new HashMap<String, EventStatType>() {{
        put(SHORTLIST_EXHIBITOR.action(), EventStatType.ADD_TO_SHORTLIST);
        put(SHORTLIST_SESSION.action(), EventStatType.ADD_TO_SHORTLIST);
        put(SHORTLIST_PRODUCT.action(), EventStatType.ADD_TO_SHORTLIST);
        put(SHORTLIST_DEAL.action(), EventStatType.ADD_TO_SHORTLIST);
        put(SHORTLIST_SPEAKER.action(), EventStatType.ADD_TO_SHORTLIST);

        put(UNSHORTLIST_EXHIBITOR.action(), EventStatType.REMOVE_FROM_SHORT_LIST);
        put(UNSHORTLIST_SESSION.action(), EventStatType.REMOVE_FROM_SHORT_LIST);
        put(UNSHORTLIST_PRODUCT.action(), EventStatType.REMOVE_FROM_SHORT_LIST);
        put(UNSHORTLIST_DEAL.action(), EventStatType.REMOVE_FROM_SHORT_LIST);
        put(UNSHORTLIST_SPEAKER.action(), EventStatType.REMOVE_FROM_SHORT_LIST);

        put(OPEN_WEB.action(), EventStatType.OPEN_WEB);

        put(ROUTE_TO.action(), EventStatType.ROUTE_TO);

        put(SHARE.action(), EventStatType.SHARE_CONTENT);

        // These two camel-case keys belong to no constant and must be passed with exactly this
        // casing.
        put("addToShortList", EventStatType.ADD_TO_SHORTLIST);
        put("removeFromShortlist", EventStatType.REMOVE_FROM_SHORT_LIST);
    }};

    public static EventStatType getSmartActionEventStatType(String action) {
        return SMART_ACTION_STAT_MAP.get(action);
    }

    private SmartActionType(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    public static SmartActionType fromString(String actionString) {
        for (SmartActionType smartAction : SmartActionType.values()) {
            // Both sides are lowercased before comparing; a null actionString throws
            // NullPointerException here.
            if (smartAction.action().toLowerCase().equals(actionString.toLowerCase())) {
                return smartAction;
            }
        }
        // Null means no constant carries the given string.
        return null;
    }
}
