// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush.fcm;

import org.jboss.aerogear.android.unifiedpush.PushRegistrar;

import java.net.URI;
import java.util.Collection;

/**
 * Only the push server URI is kept, for the failure message; the other settings are accepted and
 * dropped because nothing is ever sent.
 */
public class AeroGearFCMPushConfiguration {

    private URI pushServerURI;

    public AeroGearFCMPushConfiguration addCategories(Collection<String> categories) {
        return this;
    }

    public AeroGearFCMPushConfiguration setAlias(String alias) {
        return this;
    }

    public AeroGearFCMPushConfiguration setSenderId(String senderId) {
        return this;
    }

    public AeroGearFCMPushConfiguration setSecret(String secret) {
        return this;
    }

    public AeroGearFCMPushConfiguration setVariantID(String variantId) {
        return this;
    }

    public AeroGearFCMPushConfiguration setPushServerURI(URI pushServerURI) {
        this.pushServerURI = pushServerURI;
        return this;
    }

    public PushRegistrar asRegistrar() {
        return new AeroGearFCMPushRegistrar(pushServerURI);
    }
}
