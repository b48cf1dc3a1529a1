package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;

/**
 * The selected booth or searched location was cleared.
 */
public class OnBoothSelectionClearedEvent implements Event<SearchLocationSelectedListener> {

    @Override
    public void sendTo(SearchLocationSelectedListener listener) {
        listener.onSearchLocationCleared();
    }
}
