/*
 * Tells each MetaPointVisibilityChangedListener, through onMetaPointBecameVisible, that the
 * metapoint type with the stored short id was shown. The same listener also receives the hiding
 * counterpart.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.MetaPointVisibilityChangedListener;

/**
 * A metapoint layer (by type id) was switched on.
 */
public class OnMetapointBecameVisibleEvent implements Event<MetaPointVisibilityChangedListener> {

    private final short id;

    public OnMetapointBecameVisibleEvent(short id) {
        this.id = id;
    }

    @Override
    public void sendTo(MetaPointVisibilityChangedListener listener) {
        listener.onMetaPointBecameVisible(id);
    }
}
