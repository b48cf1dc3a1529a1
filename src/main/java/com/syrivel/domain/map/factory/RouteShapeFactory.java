package com.syrivel.domain.map.factory;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;

import java.util.List;

/**
 * Builds the shapes of the route steps: the paths to walk, the route booths and the start/next
 * markers.
 */
public interface RouteShapeFactory {

    /**
     * A leg that starts at a booth (startBooth may be null) and leads to nextBooth.
     */
    Shape createRouteShape(List<FloorplanPath> paths, List<VisitableBooth> booths, VisitableBooth startBooth, VisitableBooth nextBooth);

    /**
     * A leg that starts at the user's position and leads to nextBooth.
     */
    Shape createRouteShape(List<FloorplanPath> paths, List<VisitableBooth> booths, MapPosition startPosition, VisitableBooth nextBooth);

    /**
     * The last step: the paths and the destination booth.
     */
    Shape createDestinationRouteShape(List<FloorplanPath> paths, List<VisitableBooth> booths, VisitableBooth destinationBooth);
}
