/*
 * Enumerates the event kinds as constants, each paired with a string, and maps such strings back
 * to constants. The string is not always built from the constant name: CREATE_SMART_ROUTE carries
 * "getSmartRoute" and VISITED carries "addVisited". Code that needs the string must therefore go
 * through getType and fromString rather than name().
 */
package com.syrivel.infrastructure.android.service.data;

public enum EventStatType {
    APP_IN_FOREGROUND("applicationDidBecomeActive"),
    APP_IN_BACKGROUND("applicationDidEnterBackground"),
    ADD_APPOINTMENT("addAppointment"),
    ADD_NOTE("addNote"),
    ADD_TO_SHORTLIST("addToShortlist"),
    CLICK_BANNER("clickBanner"),
    DO_QR_SCAN("doQRScan"),
    DO_SEARCH("doSearch"),
    DO_BOOTH_SEARCH("doBoothSearch"),
    DO_BOOTH_SEARCH_CLICKED("doBoothSearchClicked"),
    FIRST_STARTUP("firstStartup"),
    FIRST_TIME_TO_INTERACTIVE("firstTimeToInteractive"),
    TIME_TO_INTERACTIVE("timeToInteractive"),
    GET_ROUTE("getRoute"),
    OPEN_APP("openApplication"),
    OPEN_PAGE("openPage"),
    OPEN_INTERNAL_PAGE("openInternalPage"),
    OPEN_SLIDE("openSlide"),
    OPEN_WEB("openWeb"),
    PUSH_NOTIFICATION_CLICKED("pushNotificationClicked"),
    PUSH_NOTIFICATION_DISPLAYED("pushNotificationDisplayed"),
    REGISTRATION_ATTEMPT("registrationAttempt"),
    REGISTRATION_FAILURE("registrationFailure"),
    REGISTRATION_SUCCESS("registrationSuccess"),
    REMOVE_APPOINTMENT("removeAppointment"),
    REMOVE_FROM_SHORT_LIST("removeFromShortlist"),
    REMOVE_NOTE("removeNote"),
    REQUEST_APPOINTMENT("requestAppointment"),
    REQUEST_CALLBACK("requestCallback"),
    SHARE_CONTENT("shareContent"),
    SET_LOCALE("setLocale"),
    SET_LOCATION("setLocation"),
    SYNC_DATA_CHECK("syncDataCheck"),
    SYNC_DATA_ATTEMPT("syncDataAttempt"),
    SYNC_DATA_FAILURE("syncDataFailure"),
    SYNC_DATA_SUCCESS("syncDataSuccess"),
    SYNC_USER_DATA_ATTEMPT("syncUserDataAttempt"),
    SYNC_USER_DATA_FAILURE("syncUserDataFailure"),
    SYNC_USER_DATA_SUCCESS("syncUserDataSuccess"),
    VIEW_BANNER("viewBanner"),
    VIEW_BOOTH("viewBooth"),
    CREATE_SMART_ROUTE("getSmartRoute"),
    VIEW_EXHIBITOR_FROM_MAP("viewExhibitorFromMap"),
    GEOLOCATION_ACTIVE("geolocationActivated"),
    GEOLOCATION_UNACTIVE("geolocationDeactivated"),
    CLICK_FPA("clickFPA"),
    VIEW_FPA("viewFPA"),
    CLOSE_FPA("closeFPA"),
    UNKNOWN("unknown"),
    ROUTE_TO("routeTo"),
    PERMISSION_PAGE("permissionPage"),
    PERMISSION_STATE("permissionState"),
    OPEN_MAP_TO_USER_LOCATION("openMapToUserLocation"),
    STATS_ACTION_OPEN_HELP("openHelp"),
    STATS_ACTION_CLOSE_HELP("closeHelp"),
    LOGIN_SUCCESS_ACTION("loginSuccess"),
    LOGIN_FAILURE_ACTION("loginFailure"),
    LOGIN_ATTEMPT_ACTION("loginAttempt"),
    LOGOUT_SUCCESS_ACTION("logoutSuccess"),
    NOTIFICATION_DISPLAYED("beaconNotificationDisplayed"),
    NOTIFICATION_CLICKED("beaconNotificationClicked"),
    USER_LOCATION_CHANGED("userLocationChanged"),
    USER_LOCATION_UPDATED("userLocationUpdated"),
    EXHIBITOR_DETAIL("exhibitorDetail"),
    SPEAKER_DETAIL("speakerDetail"),
    PRODUCT_DETAIL("productDetail"),
    SESSION_DETAIL("sessionDetail"),
    DEAL_DETAIL("dealDetail"),
    ARTICLE_DETAIL("articleDetail"),
    NOTE_DETAIL("noteDetail"),
    SHOW_SPECIAL_DETAIL("showSpecialDetail"),
    HANDOUT_DETAIL("handoutDetail"),
    TRACK_USER_SESSIONS("trackUserSessions"),
    APPLY_LIST_FILTERS("applyListFilters"),
    VIEW_SPLASH_SCREEN("viewSplashScreen"),
    VISITED("addVisited"),
    UNVISITED("removeVisited");


    /**
     * String paired with the constant, set once by the constructor; every constant's string is
     * distinct, so fromString can match at most one constant.
     */
    private String type;

    EventStatType(String type) {
        this.type = type;
    }

    /**
     * Returns the paired string, which fromString maps back to the same constant.
     */
    public String getType() {
        return type;
    }

    /**
     * Scans the constants in declaration order and lower-cases both sides, so "DOSEARCH" and
     * "dosearch" both give DO_SEARCH. A string that matches nothing returns UNKNOWN rather than
     * null. The string "unknown" also maps to UNKNOWN, so callers cannot tell the two cases apart.
     * A null argument throws NullPointerException at s.toLowerCase() on the first iteration.
     */
    public static EventStatType fromString(String s) {
        for (EventStatType type : values()) {
            if (type.type.toLowerCase().equals(s.toLowerCase())) {
                return type;
            }
        }
        return UNKNOWN;
    }

}
