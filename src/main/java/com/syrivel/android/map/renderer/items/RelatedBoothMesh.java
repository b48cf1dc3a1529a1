/*
 * Draws one shared standing marker over each booth listed in the surface view's related-booth map,
 * skipping booths not on this floor plan, the current destination booth and hidden booths. The
 * marker is built once in the constructor, reused for every booth on every draw, and its texture
 * is freed by destroy.
 */
package com.syrivel.android.map.renderer.items;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.gl.GLBitmapMarker;

import java.util.Map;

public class RelatedBoothMesh {

    private final MapSurfaceView mapSurfaceView;
    private final FloorMesh floorMesh;

    private GLBitmapMarker relatedBoothMarker;

    public RelatedBoothMesh(MapSurfaceView mapSurfaceView, FloorMesh floorMesh) {
        this.mapSurfaceView = mapSurfaceView;
        this.floorMesh = floorMesh;

        // Rasterized at 128x128 and made standing; its height becomes 0.4 of its width, so a width
        // of 1.0 gives a height of 0.4.
        relatedBoothMarker = new GLBitmapMarker(mapSurfaceView.getContext(), GLBitmapMarker.getBitmapFromVectorDrawable(
                mapSurfaceView.getContext(), R.drawable.map_navigation_related_booth, 128, 128));
        relatedBoothMarker.setStanding(true);
        relatedBoothMarker.setObjectHeight(relatedBoothMarker.getObjectWidth() * 0.4f);
    }

    public void draw() {
        // Only the map's values are used, as booth ids, and the keys are ignored; a null lookup
        // skips the entry, and 0.015 is the marker scale.
        for (Map.Entry<String, String> relatedBooths : mapSurfaceView.getRelatedBooths().entrySet()) {
            FloorElement floorElement = floorMesh.getFloorPlan().getBoothById(relatedBooths.getValue());
            if(floorElement != null && !floorElement.getBoothId().equals(mapSurfaceView.getToBoothId()) && floorElement.visible()) {
                floorMesh.drawMarker(relatedBoothMarker, floorElement.getCenter(), 0.015F);
            }
        }
    }

    public void destroy() {
        relatedBoothMarker.getTexture().destroy();
    }
}
