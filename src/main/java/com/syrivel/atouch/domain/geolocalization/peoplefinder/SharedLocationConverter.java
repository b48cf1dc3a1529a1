package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Turns a location shared by another user back into a map position.
 */
public interface SharedLocationConverter {

    /**
     * @return the position, or MapPosition.NULL when the data cannot be placed on the map
     */
    MapPosition fromData(SharedLocationData sharedLocData);
}
