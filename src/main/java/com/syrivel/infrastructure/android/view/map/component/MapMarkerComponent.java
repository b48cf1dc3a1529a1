package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The markers of the show database on the current floor plan: loaded per floor plan, drawn again
 * whenever the presenter redraws the map.
 */
public class MapMarkerComponent {

    private final MarkerShapeFactory markerShapeFactory;
    private final List<DynamicShape> markerShapes = new ArrayList<>();

    public MapMarkerComponent(MarkerShapeFactory markerShapeFactory) {
        this.markerShapeFactory = markerShapeFactory;
    }

    /**
     * Removes the markers of the previous floor plan and builds those of this one; they show on
     * the next drawMarkersShapes.
     */
    public void loadMarkersShapes(String floorplan) {
        for (DynamicShape shape : markerShapes) {
            shape.clear();
        }
        markerShapes.clear();

        Context context = KoinJavaComponent.get(Context.class);
        Map<MapPosition, Marker> markers = new MarkerDataProvider(context).getMarkers(floorplan);
        if (markers != null) {
            for (Map.Entry<MapPosition, Marker> entry : markers.entrySet()) {
                markerShapes.add(markerShapeFactory.newMarkerShape(entry.getKey(), entry.getValue()));
            }
        }
    }

    /**
     * Each marker is removed before it is added, so a redraw never doubles it.
     */
    public void drawMarkersShapes() {
        for (DynamicShape shape : markerShapes) {
            shape.clear();
            shape.draw();
        }
    }
}
