package com.syrivel.infrastructure.android.view.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Receives the map zoom button presses.
 */
public interface OnZoomButtonPressedListener extends EventListener {
    void onZoomInButtonPressed();

    void onZoomOutButtonPressed();
}
