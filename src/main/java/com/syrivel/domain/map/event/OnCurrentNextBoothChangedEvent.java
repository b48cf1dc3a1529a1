package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.listener.CurrentNextBoothChangedListener;

/**
 * The route moved on: new current and next booth (either may be null) and the current index.
 */
public class OnCurrentNextBoothChangedEvent implements Event<CurrentNextBoothChangedListener> {

    private final Booth currentBooth;
    private final Booth nextBooth;
    private final int currentIndex;

    public OnCurrentNextBoothChangedEvent(Booth currentBooth, Booth nextBooth, int currentIndex) {
        this.currentBooth = currentBooth;
        this.nextBooth = nextBooth;
        this.currentIndex = currentIndex;
    }

    @Override
    public void sendTo(CurrentNextBoothChangedListener listener) {
        listener.onCurrentNextBoothChanged(currentBooth, nextBooth, currentIndex);
    }
}
