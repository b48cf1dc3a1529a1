package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;

/**
 * One step of a route (user position, booth or floor change).
 */
public interface VisitableLocation {

    /**
     * Moves the view to this step and updates the route's current user booth.
     */
    void visit(RouteView view, Route route);

    void draw(VisitableLocationRenderer renderer, Route route);
}
