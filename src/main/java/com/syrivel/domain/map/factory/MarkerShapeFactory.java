package com.syrivel.domain.map.factory;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;

/**
 * Builds the shapes of the database map markers. The map view is given after construction because
 * the view itself needs the presenter that takes this factory.
 */
public interface MarkerShapeFactory {

    void setMapView(MapViewLayout mapView);

    DynamicShape newMarkerShape(MapPosition position, Marker marker);
}
