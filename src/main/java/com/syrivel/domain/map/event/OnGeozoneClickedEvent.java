/*
 * Carries a clicked geozone to each GeozoneClickedListener on the bus; sendTo hands the stored
 * geozone to onGeozoneClicked.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.map.listener.GeozoneClickedListener;

/**
 * A geozone of the map was clicked.
 */
public class OnGeozoneClickedEvent implements Event<GeozoneClickedListener> {

    /**
     * Already resolved from the clicked shape name when the event is built through EventFactory.
     */
    private final Geozone geozone;

    public OnGeozoneClickedEvent(Geozone geozone) {
        this.geozone = geozone;
    }

    @Override
    public void sendTo(GeozoneClickedListener listener) {
        listener.onGeozoneClicked(geozone);
    }
}
