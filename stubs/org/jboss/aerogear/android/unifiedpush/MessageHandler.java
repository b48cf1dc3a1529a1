// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush;

import android.content.Context;
import android.os.Bundle;

/**
 * Receives push messages: the stand-in registrar hands it those of the push server stand-in.
 */
public interface MessageHandler {

    void onMessage(Context context, Bundle message);
}
