package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Asked to find the user's position; the answer comes back as a user-position event.
 */
public interface LocationRequestedListener extends EventListener {

    void onRequestLocation();
}
