/*
 * A flat marker that holds three ready-made textures, one per user-data view mode, and setMode
 * only swaps which texture it shows. The constructor builds all three from vector drawables, and
 * destroy frees them together.
 */
package com.syrivel.android.map.renderer.items;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syrivel.android.R;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.gl.GLBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLMarker;
import com.syrivel.android.map.renderer.gl.GLTexture;
import com.syrivel.android.map.renderer.providers.BoothUserDataProvider;

public class UserDataMarker extends GLMarker {

    /**
     * Given to every instance as its object height in the constructor.
     */
    public static final float MARKER_HEIGHT = 0.1F;

    private static final int BLEND_COLOR = 0xFFFFFFFF; // WHITE

    /**
     * Alpha values in 0–255: 200 goes with the favourite colour, and 100 with the visited and
     * combined icons.
     */
    private static final int BLEND_TRANSPARENCY = 200;
    private static final int BLEND_BACKGROUND_TRANSPARENCY = 100;

    private final GLTexture favoriteMarker;
    private final GLTexture visitedMarker;
    private final GLTexture favoriteVisitedMarker;

    public UserDataMarker(MapSurfaceView mapSurfaceView) {
        super();

        setObjectHeight(MARKER_HEIGHT);

        // The favourite icon gets the provider's favourite booth colour, the visited icon gets
        // white, and the combined icon is 256x128, twice as wide, with a transparent colour.
        Bitmap favBitmap = GLBitmapMarker.getBitmapFromVectorDrawable(
                mapSurfaceView.getContext(), R.drawable.ic_map_favorite, 128, 128, mapSurfaceView.getFloorPlanProvider().getFavoriteBoothColor(), BLEND_TRANSPARENCY);
        favoriteMarker = new GLTexture(favBitmap);

        Bitmap visBitmap = GLBitmapMarker.getBitmapFromVectorDrawable(
                mapSurfaceView.getContext(), R.drawable.ic_check_circle_black_24dp, 128, 128, BLEND_COLOR, BLEND_BACKGROUND_TRANSPARENCY);
        visitedMarker = new GLTexture(visBitmap);

        Bitmap favVisBitmap = GLBitmapMarker.getBitmapFromVectorDrawable(
                mapSurfaceView.getContext(), R.drawable.map_navigation_fav_visited_two, 256, 128, Color.TRANSPARENT, BLEND_BACKGROUND_TRANSPARENCY);
        favoriteVisitedMarker = new GLTexture(favVisBitmap);

        setStanding(false);
    }

    public void destroy() {
        favoriteMarker.destroy();
        visitedMarker.destroy();
        favoriteVisitedMarker.destroy();
    }

    /**
     * Any other mode leaves the current texture in place.
     */
    public void setMode(BoothUserDataProvider.ViewMode mode) {
        switch (mode) {
            case FAVORITE:
                setTexture(favoriteMarker);
                break;
            case VISITED:
                setTexture(visitedMarker);
                break;
            case BOTH:
                setTexture(favoriteVisitedMarker);
                break;
        }
    }
}
