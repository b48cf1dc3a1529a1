package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.Booth;

/**
 * Told when the route's current and next booths change. Either booth may be null.
 */
public interface CurrentNextBoothChangedListener extends EventListener {

    void onCurrentNextBoothChanged(Booth currentBooth, Booth nextBooth, int currentIndex);
}
