package com.syrivel.infrastructure.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

/**
 * Reads the parameters of the page shown by the activity a view belongs to.
 */
public class PageUtils {

    private static final String ENTITY_ID_KEY = "targetParameterValue";

    /**
     * The id of the entity the page shows, or null when the page has none.
     */
    public static String resolveEntityId(Context context) {
        return resolvePageParameter(context, ENTITY_ID_KEY);
    }

    /**
     * The string extra of the page activity's intent, or null when it is absent or the context
     * belongs to no activity.
     */
    public static String resolvePageParameter(Context context, String extraKey) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        Intent intent = activity.getIntent();
        return intent == null ? null : intent.getStringExtra(extraKey);
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
