package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Told when a searched location is chosen (sharedLocation may be null; silent means restored, not
 * chosen by the user) or when the selection is cleared.
 */
public interface SearchLocationSelectedListener extends EventListener {

    void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean silent);

    void onSearchLocationCleared();
}
