package com.syrivel.domain.map.location;

import com.syrivel.domain.map.utils.IBundle;

/**
 * A location picked on the map (booth, geozone and exhibitor ids) that can be kept in a bundle.
 */
public interface IMapLocation {

    void storeIn(IBundle bundle);
}
