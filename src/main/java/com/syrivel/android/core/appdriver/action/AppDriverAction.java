/*
 * Defines a deprecated action that runs against an Android Context, plus UNKNOWN_ACTION, a shared
 * no-op returned when resolution fails.
 */
package com.syrivel.android.core.appdriver.action;

import android.content.Context;

@Deprecated
public interface AppDriverAction {

    public static final String TARGET_ACTION_TOKEN = "action";

    public void performAction(Context context);

    public static final AppDriverAction UNKNOWN_ACTION = new AppDriverAction() {
        @Override
        public void performAction(Context context) {
            // do nothing
        }
    };

}
