// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush.fcm;

import android.content.Context;

import org.jboss.aerogear.android.core.Callback;
import org.jboss.aerogear.android.unifiedpush.PushRegistrar;
import org.jboss.aerogear.android.unifiedpush.metrics.UnifiedPushMetricsMessage;

import java.net.URI;

/**
 * No push service is available here, so every call reports failure to its callback at once.
 */
public class AeroGearFCMPushRegistrar implements PushRegistrar {

    private final URI pushServerURI;

    AeroGearFCMPushRegistrar(URI pushServerURI) {
        this.pushServerURI = pushServerURI;
    }

    @Override
    public void register(Context context, Callback<Void> callback) {
        callback.onFailure(noPushService("register"));
    }

    public void sendMetrics(UnifiedPushMetricsMessage metricsMessage,
            Callback<UnifiedPushMetricsMessage> callback) {
        callback.onFailure(noPushService("send metrics"));
    }

    private IllegalStateException noPushService(String action) {
        return new IllegalStateException("No push service is available here"
                + " (AeroGear Unified Push stand-in): cannot " + action + " with " + pushServerURI);
    }
}
