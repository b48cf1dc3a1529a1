/*
 * Represents the user standing at a booth on the route, with the paths leading to the next booth.
 * visit moves the RouteView to that booth's floorplan, labels the next stop and records the booth
 * as the route's current one. It then frames either the outgoing path or, when there is no next
 * booth, the booth itself. draw hands the renderer a lambda that picks a normal or a destination
 * route shape using the same null check.
 */
package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;

import java.util.List;

public class BoothLocation implements VisitableLocation {

    /**
     * Passed to focusOnRect along with the path bounds; WarpLocation passes 0.6 for the same call.
     */
    public static final float BOOTH_WAY_FINDING_SCREEN_PROPORTION = 0.5f;

    private VisitableBooth currentBooth;
    private VisitableBooth nextBooth;
    private List<FloorplanPath> paths;
    private int boothListIndex;

    BoothLocation(VisitableBooth currentBooth, VisitableBooth nextBooth, List<FloorplanPath> paths, int boothListIndex) {
        this.currentBooth = currentBooth;
        this.nextBooth = nextBooth;
        this.paths = paths;
        this.boothListIndex = boothListIndex;
    }

    @Override
    public void visit(RouteView view, Route route) {
        view.setNextBoothLabel(currentBooth, nextBooth, boothListIndex);
        view.switchFloorplan(currentBooth.getFloorplanName());
        // A null next booth marks the end of the route.
        boolean isDestinationBooth = nextBooth == null;
        // paths must be non-empty, since its last element is read even in the destination case,
        // where it goes unused.
        FloorplanPath lastPathInList = paths.get(paths.size() - 1);
        route.setCurrentUserBooth(currentBooth);
        if(!isDestinationBooth) {
            view.focusOnRect(lastPathInList.getBounds(), BOOTH_WAY_FINDING_SCREEN_PROPORTION);
        } else {
            view.focusOnBooth(currentBooth.getForeignID(), true);
        }
    }

    @Override
    public void draw(VisitableLocationRenderer renderer, Route route) {
        renderer.render(factory -> createLocationShape(factory, route));
    }

    private Shape createLocationShape(RouteShapeFactory factory, Route route){
        boolean isDestinationBooth = nextBooth == null;
        // The destination shape gets only the booths on the current booth's floorplan, while a
        // normal leg gets every booth in the route.
        return isDestinationBooth ?
                factory.createDestinationRouteShape(paths, route.getBoothsByFloorplan(currentBooth.getFloorplanName()), currentBooth):
                factory.createRouteShape(paths, route.getBooths(), currentBooth, nextBooth);
    }
}
