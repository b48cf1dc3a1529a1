// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush;

import org.jboss.aerogear.android.unifiedpush.fcm.AeroGearFCMPushConfiguration;

public final class RegistrarManager {

    private RegistrarManager() {
    }

    /**
     * Returns a fresh configuration of that name (the app ends it with the edition code).
     */
    public static AeroGearFCMPushConfiguration config(String name,
            Class<AeroGearFCMPushConfiguration> configurationType) {
        return new AeroGearFCMPushConfiguration(name);
    }
}
