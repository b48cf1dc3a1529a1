// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush;

import android.content.Context;

import org.jboss.aerogear.android.core.Callback;

public interface PushRegistrar {

    void register(Context context, Callback<Void> callback);
}
