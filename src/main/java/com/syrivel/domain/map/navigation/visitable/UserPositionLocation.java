/*
 * Represents the starting leg, which runs over a single FloorplanPath from the user's raw map
 * position, not a booth, to the first booth. visit labels and frames that leg on the position's
 * floorplan. draw builds a route shape that starts at the MapPosition.
 */
package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;

import java.util.Collections;

public class UserPositionLocation implements VisitableLocation {

    public static final float BOOTH_WAY_FINDING_SCREEN_PROPORTION = 0.5f;

    private MapPosition currentPosition;
    private VisitableBooth nextBooth;
    private FloorplanPath paths;

    UserPositionLocation(MapPosition currentPosition, VisitableBooth nextBooth, FloorplanPath paths) {
        this.currentPosition = currentPosition;
        this.nextBooth = nextBooth;
        this.paths = paths;
    }

    @Override
    public void visit(RouteView view, Route route) {
        VisitableBooth startBooth = null;
        // No booth precedes this leg, so the label gets a null start booth and the fixed index 1.
        view.setNextBoothLabel(startBooth, nextBooth, 1);
        view.switchFloorplan(currentPosition.getFloorplanName());
        // The route's current booth becomes the target booth, since the user is not yet at any
        // booth.
        route.setCurrentUserBooth(nextBooth);
        view.focusOnRect(paths.getBounds(), BOOTH_WAY_FINDING_SCREEN_PROPORTION);
    }

    @Override
    public void draw(VisitableLocationRenderer renderer, Route route) {
        renderer.render(factory -> createLocationShape(factory, route));
    }

    private Shape createLocationShape(RouteShapeFactory factory, Route route){
        // The single path is wrapped in a one-element list to fit the factory's list parameter,
        // and all route booths are passed unfiltered.
        return factory.createRouteShape(Collections.singletonList(paths),
                route.getBooths(),
                currentPosition,
                nextBooth);
    }

}
