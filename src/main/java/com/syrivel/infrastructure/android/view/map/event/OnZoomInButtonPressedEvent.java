/*
 * Event of the map bus with no data; delivering it calls onZoomInButtonPressed, and the same
 * listener type also handles the zoom-out event.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnZoomButtonPressedListener;

/**
 * The zoom-in button of the map was pressed.
 */
public class OnZoomInButtonPressedEvent implements Event<OnZoomButtonPressedListener> {

    @Override
    public void sendTo(OnZoomButtonPressedListener listener) {
        listener.onZoomInButtonPressed();
    }
}
