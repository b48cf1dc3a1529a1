// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush;

import org.jboss.aerogear.android.unifiedpush.fcm.AeroGearFCMPushConfiguration;

public final class RegistrarManager {

    private RegistrarManager() {
    }

    /**
     * Returns a fresh configuration; the name is not kept.
     */
    public static AeroGearFCMPushConfiguration config(String name,
            Class<AeroGearFCMPushConfiguration> configurationType) {
        return new AeroGearFCMPushConfiguration();
    }
}
