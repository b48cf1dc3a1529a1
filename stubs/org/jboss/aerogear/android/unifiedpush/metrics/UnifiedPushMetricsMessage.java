// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush.metrics;

/**
 * Identifies an opened push message; the stand-in registrar posts it to the push server.
 */
public class UnifiedPushMetricsMessage {

    private final String messageId;

    public UnifiedPushMetricsMessage(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
