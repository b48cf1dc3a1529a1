/*
 * Builds the Android shapes that the map draws in browsing mode: way-finding paths, the user's
 * position (normal or lost), shared and searched locations, and placeholder shapes. Each builder
 * passes the shared ShapeFactory and the current MapViewLayout to the shape it creates. The
 * constructor does not set the map view. setMapView supplies it, and until then every builder
 * except newWayFindingShape passes a null view to its shape.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.map.shape.NullShape;
import com.syrivel.infrastructure.android.view.map.shape.SharedLocationShape;
import com.syrivel.infrastructure.android.view.map.shape.SimpleLocationShape;
import com.syrivel.infrastructure.android.view.map.shape.UserLocationShape;
import com.syrivel.infrastructure.android.view.map.shape.WayFindingShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class AndroidBrowsingModeShapeFactory implements BrowsingModeShapeFactory {

    private ShapeFactory shapeFactory;
    /**
     * Stays null until setMapView is called. Only newWayFindingShape checks for null.
     */
    private MapViewLayout mapView;
    /**
     * Colour value passed unchanged to every WayFindingShape this factory creates.
     */
    private int          pathColor;

    public AndroidBrowsingModeShapeFactory(ShapeFactory shapeFactory, int pathColor) {
        this.shapeFactory = shapeFactory;
        this.pathColor    = pathColor;
    }

    @Override
    public Shape newWayFindingShape(Iterable<FloorplanPath> paths, boolean clickable) {
        // Before setMapView has run, the caller gets the NullShape from newNullShape instead of a
        // WayFindingShape.
        if (mapView == null) return newNullShape();
        return new WayFindingShape(mapView, shapeFactory, paths, pathColor, clickable);
    }

    @Override
    public DynamicShape newUserLocationShape(GeolocationPosition position) {
        // The fix is passed twice, once converted to a MapPosition and once unchanged. Its
        // accuracy and two drawables, one with an arrow and one without, go with it.
        return new UserLocationShape(
                mapView,
                shapeFactory,
                MapPosition.newPosition(position),
                position,
                position.getAccuracy(),
                R.drawable.geo_i_am_here_arrow,
                R.drawable.geo_i_am_here_no_arrow);
    }

    @Override
    public DynamicShape newUserLocationLost(GeolocationPosition position) {
        // Same inputs as newUserLocationShape, except that only the single position-lost drawable
        // is passed.
        return new UserLocationShape(
                mapView,
                shapeFactory,
                MapPosition.newPosition(position),
                position,
                position.getAccuracy(),
                R.drawable.geo_i_am_here_position_lost);
    }

    @Override
    public DynamicShape newSharedLocationShape(SharedLocation location) {
        return new SharedLocationShape(mapView, shapeFactory, location);
    }

    @Override
    public Shape newSearchLocationShape(MapPosition position) {
        return new SimpleLocationShape(mapView, shapeFactory, position, R.drawable.nav_here_m);
    }

    public void setMapView(MapViewLayout mapView) {
        this.mapView = mapView;
    }

    @Override
    public Shape newNullShape() {
        // Each call creates a new NullShape, while newNullDynamicShape returns the shared
        // DynamicShape.NULL constant.
        return new NullShape();
    }

    @Override
    public DynamicShape newNullDynamicShape() {
        return DynamicShape.NULL;
    }
}
