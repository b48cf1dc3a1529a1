// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush.metrics;

/**
 * Identifies an opened push message; the stand-in registrar never sends it anywhere.
 */
public class UnifiedPushMetricsMessage {

    public UnifiedPushMetricsMessage(String messageId) {
    }
}
