/*
 * Carries the chosen search position to each SearchLocationSelectedListener through
 * onSearchLocationSelected. OnBoothSelectionClearedEvent reaches the same listener type through
 * onSearchLocationCleared to undo it.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;

/**
 * A searched location was chosen. sharedLocation may be null; silent marks a restored search.
 */
public class OnSearchLocationSelectedEvent implements Event<SearchLocationSelectedListener> {

    private final MapPosition position;
    private final SharedLocation sharedLocation;
    /**
     * Only forwarded; the listener alone decides what to do differently for a silent selection.
     */
    private final boolean silent;

    public OnSearchLocationSelectedEvent(MapPosition position, SharedLocation sharedLocation, boolean silent) {
        this.position = position;
        this.sharedLocation = sharedLocation;
        this.silent = silent;
    }

    @Override
    public void sendTo(SearchLocationSelectedListener listener) {
        listener.onSearchLocationSelected(position, sharedLocation, silent);
    }
}
