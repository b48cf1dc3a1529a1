package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when a metapoint layer (by type id) is shown or hidden.
 */
public interface MetaPointVisibilityChangedListener extends EventListener {

    void onMetaPointBecameVisible(short id);

    void onMetaPointBecameInvisible(short id);
}
