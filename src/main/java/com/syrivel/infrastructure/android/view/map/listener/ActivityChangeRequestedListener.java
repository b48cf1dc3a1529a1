package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Intent;

import com.syrivel.common.event.EventListener;

/**
 * Leaves the map activity: either for another screen described by an intent, or by closing it.
 */
public interface ActivityChangeRequestedListener extends EventListener {
    void onSwitchActivityRequested(Intent intent);

    void onRequestedToClose();
}
