package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.Geozone;

/**
 * Told when a geozone (booth, room...) of the map is clicked.
 */
public interface GeozoneClickedListener extends EventListener {

    void onGeozoneClicked(Geozone geozone);
}
