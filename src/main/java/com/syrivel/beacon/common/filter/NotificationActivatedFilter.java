/*
 * Lets beacon notifications through only while a boolean preference is on, reading it once when
 * the filter is built and ignoring each notification's content.
 */
package com.syrivel.beacon.common.filter;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.beacon.common.beacon.BeaconNotification;

class NotificationActivatedFilter implements BeaconNotificationFilter {
    private boolean isActivated;

    public NotificationActivatedFilter(Context context) {
        String beaconActivationPreferenceKey = context.getString(R.string.polestar_beacon_preference_enable_key);
        // The default is true, so an unset preference allows notifications; a later change to the
        // setting is not seen by this instance.
        isActivated = EditionPreferences.INSTANCE.get().getBoolean(beaconActivationPreferenceKey, true);
    }

    @Override
    public boolean accept(BeaconNotification beaconNotification) {
        return isActivated;
    }
}
