// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush;

import android.content.Context;
import android.os.Bundle;

/**
 * Receives push messages. With the stand-in registrar no messages ever arrive.
 */
public interface MessageHandler {

    void onMessage(Context context, Bundle message);
}
