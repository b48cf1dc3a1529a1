/*
 * Event of the map bus with no data; delivering it calls onZoomOutButtonPressed, and the same
 * listener type also handles the zoom-in event.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnZoomButtonPressedListener;

/**
 * The zoom-out button of the map was pressed.
 */
public class OnZoomOutButtonPressedEvent implements Event<OnZoomButtonPressedListener> {

    @Override
    public void sendTo(OnZoomButtonPressedListener listener) {
        listener.onZoomOutButtonPressed();
    }
}
