package com.syrivel.domain.map.factory;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;

/**
 * Builds the shapes the browsing-mode map draws: way finding, search and shared-location markers
 * and the user's position.
 */
public interface BrowsingModeShapeFactory {

    Shape newWayFindingShape(Iterable<FloorplanPath> paths, boolean clickable);

    Shape newSearchLocationShape(MapPosition position);

    /**
     * A shape that draws nothing.
     */
    Shape newNullShape();

    DynamicShape newUserLocationShape(GeolocationPosition position);

    /**
     * The user's last known position, drawn while the live position is lost.
     */
    DynamicShape newUserLocationLost(GeolocationPosition position);

    DynamicShape newSharedLocationShape(SharedLocation location);

    /**
     * A dynamic shape that draws nothing.
     */
    DynamicShape newNullDynamicShape();
}
