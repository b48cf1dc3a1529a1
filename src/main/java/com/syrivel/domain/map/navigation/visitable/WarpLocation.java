/*
 * Represents a step between two booths in which, of several paths, only the last one is shown.
 * visit switches the view to that path's floorplan and frames it. draw builds a route shape for
 * that path with the booths on the next booth's floorplan. Unlike the booth and user-position
 * locations, visit leaves the route's current booth unchanged.
 */
package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;

import java.util.Collections;
import java.util.List;

public class WarpLocation implements VisitableLocation {

    public static final float WARP_PROPORTION = 0.6f;

    private List<FloorplanPath> paths;
    private VisitableBooth startBooth;
    private final VisitableBooth nextBooth;
    /**
     * Passed unchanged as the index argument of the next-booth label.
     */
    private final int bootIndex;

    WarpLocation(List<FloorplanPath> paths, VisitableBooth startBooth, VisitableBooth nextBooth, int bootIndex) {
        this.paths = paths;
        this.startBooth = startBooth;
        this.nextBooth = nextBooth;
        this.bootIndex = bootIndex;
    }

    /**
     * Requires a non-empty list, and returns only the last path, wrapped as a one-element list.
     */
    private List<FloorplanPath> getCurrentPath(){
        FloorplanPath lastPathInList = this.paths.get(this.paths.size() - 1);
        return Collections.singletonList(lastPathInList);
    }

    @Override
    public void visit(RouteView view, Route route) {
        List<FloorplanPath> currentPath = getCurrentPath();
        view.setNextBoothLabel(startBooth, nextBooth, bootIndex);
        // currentPath holds one element, so this is the same last path that getCurrentPath picked.
        FloorplanPath warpOriginPath = currentPath.get(currentPath.size() - 1);
        view.switchFloorplan(warpOriginPath.getFloorplanName());
        // Uses 0.6 where the booth locations pass 0.5.
        view.focusOnRect(warpOriginPath.getBounds(), WARP_PROPORTION);
    }

    @Override
    public void draw(VisitableLocationRenderer renderer, Route route) {
        renderer.render(factory -> createLocationShape(factory, route));
    }

    private Shape createLocationShape(RouteShapeFactory factory, Route route){
        // nextBooth must be non-null here, because its floorplan name decides which booths are
        // drawn.
        return factory.createRouteShape(getCurrentPath(),
                route.getBoothsByFloorplan(nextBooth.getFloorplanName()),
                startBooth,
                nextBooth);
    }
}
