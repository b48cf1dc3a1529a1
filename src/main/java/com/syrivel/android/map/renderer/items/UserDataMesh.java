/*
 * Draws user-data markers for one floor: draw walks every entry from the surface's
 * BoothUserDataProvider, skips booths that are hidden or on another floor plan, and picks a view
 * mode. It then fits the single shared marker into the booth's scaled size and has the FloorMesh
 * draw it at the booth centre. Because one UserDataMarker is reused for every booth, its mode and
 * height must be set before each drawMarker call.
 */
package com.syrivel.android.map.renderer.items;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.gl.GLMarker;
import com.syrivel.android.map.renderer.providers.BoothUserData;
import com.syrivel.android.map.renderer.providers.BoothUserDataProvider;

import java.util.Map;

/**
 * Draws a favorite / visited / both marker on every visible booth of the floor that has user data,
 * sized to fit inside the booth.
 */
public class UserDataMesh {

    /**
     * Fraction of the booth's scaled width and height that the marker may fill.
     */
    private static final float BOOTH_FIT_RATIO = 0.5f;

    private final MapSurfaceView mapSurfaceView;
    private final FloorMesh floorMesh;
    private final UserDataMarker marker;

    public UserDataMesh(MapSurfaceView mapSurfaceView, FloorMesh floorMesh) {
        this.mapSurfaceView = mapSurfaceView;
        this.floorMesh = floorMesh;
        this.marker = new UserDataMarker(mapSurfaceView);
    }

    public void draw(float scale) {
        BoothUserDataProvider provider = mapSurfaceView.getBoothUserDataProvider();
        for (Map.Entry<FloorElement, BoothUserData> entry : provider.getUserData().entrySet()) {
            FloorElement booth = entry.getKey();
            // Reference comparison: only booths whose FloorPlan is the same instance as the one
            // this mesh draws.
            if (!booth.visible() || booth.getFloorPlan() != floorMesh.getFloorPlan()) {
                continue;
            }
            BoothUserDataProvider.ViewMode mode = modeOf(provider, entry.getValue());
            // MAP_ONLY means neither favorite nor visited, so no marker is drawn.
            if (mode == BoothUserDataProvider.ViewMode.MAP_ONLY) {
                continue;
            }
            marker.setMode(mode);
            setScaleToFit(marker, booth.getWorldSize().x * scale * BOOTH_FIT_RATIO,
                    booth.getWorldSize().y * scale * BOOTH_FIT_RATIO, UserDataMarker.MARKER_HEIGHT);
            floorMesh.drawMarker(marker, booth.getCenter(), FloorMesh.FAVORITE_LABEL_DISTANCE_TO_SURFACE);
        }
    }

    private static BoothUserDataProvider.ViewMode modeOf(BoothUserDataProvider provider, BoothUserData data) {
        // BOTH is tested first; otherwise a booth that is both favorite and visited would match
        // FAVORITE.
        if (provider.isFavoriteAndVisited(data)) {
            return BoothUserDataProvider.ViewMode.BOTH;
        } else if (provider.isFavorite(data)) {
            return BoothUserDataProvider.ViewMode.FAVORITE;
        } else if (provider.isVisited(data)) {
            return BoothUserDataProvider.ViewMode.VISITED;
        }
        return BoothUserDataProvider.ViewMode.MAP_ONLY;
    }

    /**
     * Sets the marker height to the largest value that keeps it within maxWidth x maxHeight and not
     * above maxObjectHeight (the width follows the texture ratio).
     */
    public static void setScaleToFit(GLMarker marker, float maxWidth, float maxHeight, float maxObjectHeight) {
        // Example: maxWidth 10, maxHeight 8, maxObjectHeight 6, ratio 2 gives min(6, 8) = 6, then
        // min(6, 10 / 2) = 5.
        float height = Math.min(maxObjectHeight, maxHeight);
        float ratio = marker.getTextureRatio();
        // A ratio of zero or less skips the width limit and avoids dividing by it.
        if (ratio > 0) {
            height = Math.min(height, maxWidth / ratio);
        }
        // Negative limits would give a negative height, so it is clamped to 0.
        marker.setObjectHeight(Math.max(0, height));
    }

    public void destroy() {
        marker.destroy();
    }
}
