package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when the user cancels the request for their position.
 */
public interface UserPositionSelectionCanceledListener extends EventListener {

    void onUserPositionSelectionCanceled();
}
