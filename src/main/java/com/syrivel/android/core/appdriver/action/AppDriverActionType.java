package com.syrivel.android.core.appdriver.action;

/**
 * Page XML "targetAction" keywords that get their own action. Any other keyword is OTHER and is
 * delegated as a smart action by AppDriverActionFactory.
 */
@Deprecated
public enum AppDriverActionType {
    SCAN_QR_CODE("scanqrcode"),
    VALIDATE_HERE_AND_NOW_BOOTH_AND_REDIRECT("validatehereandnowboothandredirect"),
    OTHER("");

    private final String action;

    AppDriverActionType(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    /**
     * The match ignores case. An unknown (or null) keyword gives OTHER.
     */
    public static AppDriverActionType actionFromString(String actionString) {
        for (AppDriverActionType type : values()) {
            if (type != OTHER && type.action.equalsIgnoreCase(actionString)) {
                return type;
            }
        }
        return OTHER;
    }
}
