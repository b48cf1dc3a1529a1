/*
 * Static helpers that combine boolean resource flags with values in the global preferences. They
 * decide whether statistics may be sent and whether the policy still needs showing. Nothing is
 * cached, so each call rereads the resources and preferences.
 */
package com.syrivel.atouch.infrastructure.android.gdpr;

import static com.syrivel.android.core.container.ContainerPreferencesKt.globalPreference;

import android.content.Context;

import com.syrivel.android.R;

import timber.log.Timber;

/**
 * Help class to display or not GDPR policy.
 */
public class PolicyManager {
    private static final String PERMISSION_STATISTIC_SEND = "GDPR_PERMISSION_STATISTIC_SEND";
    private static final String HAS_BEEN_DISPLAYED = "GDPR_HAS_BEEN_DISPLAYED";

    public static boolean canSendStats(Context context) {
        boolean gdprOn = context.getResources().getBoolean(R.bool.gdpr_on);
        boolean sendStats = context.getResources().getBoolean(R.bool.gdpr_send_stats);
        // Sending is allowed when gdpr_on is off, or when gdpr_send_stats forces it, and only
        // otherwise does the stored choice decide. For example, gdpr_on true, send_stats false and
        // stored false gives false. Because of short-circuiting, hasPermissionStats is called, and
        // may log, only in that last case.
        return !gdprOn || sendStats || hasPermissionStats(context);
    }

    public static boolean hasPermissionStats(Context context) {
        boolean defaultValue = context.getResources().getBoolean(R.bool.gdpr_permission_statistic_default_value);
        // Before any choice is stored, the gdpr_permission_statistic_default_value resource
        // decides.
        boolean hasPermission = globalPreference(context).getBoolean(PERMISSION_STATISTIC_SEND, defaultValue);
        if (!hasPermission)
            Timber.d("%s not granted.", PERMISSION_STATISTIC_SEND);
        return hasPermission;
    }

    public static void setPermissionStats(Context context, boolean permission) {
        globalPreference(context).edit().putBoolean(PERMISSION_STATISTIC_SEND, permission).apply();
    }

    public static boolean hasBeenDisplayed(Context context) {
        return globalPreference(context).getBoolean(HAS_BEEN_DISPLAYED, false);
    }

    public static void setHasBeenDisplayed(Context context) {
        globalPreference(context).edit().putBoolean(HAS_BEEN_DISPLAYED, true).apply();
    }

    public static boolean shouldDisplayPolicy(Context context) {
        boolean gdprOn = context.getResources().getBoolean(R.bool.gdpr_on);
        boolean hasBeenDisplayed = hasBeenDisplayed(context);
        // The policy is due only while GDPR is on and the displayed flag is unset;
        // setHasBeenDisplayed can only set the flag to true.
        return gdprOn && !hasBeenDisplayed;
    }

    public static boolean isPolicyOn(Context context){
        return context.getResources().getBoolean(R.bool.gdpr_on);
    }
}
