package com.syrivel.atouch.infrastructure.hereandnow;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;

public class HereAndNowQueryUtil {

    private static final String HERE_AND_NOW_ACCURACY_TOKEN = ":hereandnow_accuracy";
    private static final String HERE_AND_NOW_GEO_ZONE_X_TOKEN = ":hereandnow_x";
    private static final String HERE_AND_NOW_GEO_ZONE_Y_TOKEN = ":hereandnow_y";

    /**
     * hereandnow tokens:
     * <ul>
     * <li>:hereandnow_accuracy: string indicating the position accuracy</li>
     * <li>:hereandnow_x: position x value saved in the position persistent storage</li>
     * <li>:hereandnow_y: position y value saved in the position persistent storage</li>
     * </ul>
     */
    public static String replaceHereAndNowTokens(final Context context, String query) {
        // Loaded once, so x and y come from the same stored position.
        final GeolocationPosition uPosition = MapPositionPersistentStorage.INSTANCE.load();
        // replaceAll treats the token as a regex, and these tokens contain no special characters.
        // Every occurrence is replaced.
        query = query.replaceAll(HERE_AND_NOW_ACCURACY_TOKEN, context.getString(R.string.hereandnow_accuracy));
        // Float.toString is locale-independent, e.g. 12.5f becomes "12.5", never "12,5".
        query = query.replaceAll(HERE_AND_NOW_GEO_ZONE_X_TOKEN, Float.toString(uPosition.getX()));
        query = query.replaceAll(HERE_AND_NOW_GEO_ZONE_Y_TOKEN, Float.toString(uPosition.getY()));

        return query;
    }
}
