// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush.fcm;

import org.jboss.aerogear.android.unifiedpush.PushRegistrar;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The settings of one registration with the push server stand-in: its name (ending in the edition code), alias,
 * categories, variant and server; sender id and secret are accepted and dropped.
 */
public class AeroGearFCMPushConfiguration {

    final String name;
    final List<String> categories = new ArrayList<>();
    String alias;
    String variantId;
    URI pushServerURI;

    public AeroGearFCMPushConfiguration(String name) {
        this.name = name;
    }

    public AeroGearFCMPushConfiguration addCategories(Collection<String> categories) {
        this.categories.addAll(categories);
        return this;
    }

    public AeroGearFCMPushConfiguration setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public AeroGearFCMPushConfiguration setSenderId(String senderId) {
        return this;
    }

    public AeroGearFCMPushConfiguration setSecret(String secret) {
        return this;
    }

    public AeroGearFCMPushConfiguration setVariantID(String variantId) {
        this.variantId = variantId;
        return this;
    }

    public AeroGearFCMPushConfiguration setPushServerURI(URI pushServerURI) {
        this.pushServerURI = pushServerURI;
        return this;
    }

    public PushRegistrar asRegistrar() {
        return new AeroGearFCMPushRegistrar(this);
    }
}
