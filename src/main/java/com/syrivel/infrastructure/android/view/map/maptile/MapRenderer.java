/*
 * A texture-based surface that shows one floorplan at a time together with the user's location
 * marker. The constructor builds the event listener, the shape renderer with its render state, the
 * font, the floorplan builder, the filter and the shape factory, then resumes the renderer. The
 * listener later calls loadFloorplan, updateMapPosition and notifyGeolocationAvailabilityChanged.
 * Loading a new floor rebuilds the shape provider, a fresh MapLocationMarker and the initial
 * scale, so marker stays null until the first floor loads. On resume the position saved in
 * persistent storage is replayed, and availability changes reported shortly after a resume are
 * held back unless forced.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.ShapeRenderer;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.FilterFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;
import com.syrivel.infrastructure.android.view.opengl.text.GLFont;
import com.syrivel.infrastructure.android.view.opengl.text.GLFontLoader;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

class MapRenderer extends TextureRenderer {

    /**
     * Grace period after a resume during which unforced availability changes are ignored.
     */
    private final static long INTERVAL_AFTER_RESUME_MS;

    static {
        INTERVAL_AFTER_RESUME_MS = 500;
    }

    private MapEventListener appEventListener;

    private GLText mapText;
    private ShapeFactory shapeFactory;

    private RenderStateWrapper rendererWrapper;
    private ShapeRenderer renderer;

    private ShapeProviderBuilder<CompiledShapeProvider> floorPlanProvider;
    private CompiledShapeProvider floorPlan;

    private MapLocationMarker marker;
    private MetaPointFilter metaPointFilter;
    private AllMapShapesProvider allShapesProvider;
    private long lastResumeTimeStamp;
    private boolean mapVisible;
    private MapLayout.GeolocationServiceEventListener mapServiceEventListener;

    public MapRenderer(Context context, MapLayout.GeolocationServiceEventListener mapServiceEventListener) {
        super(context);
        initEventHandlers();
        initRenderer();
        initMapGraphicAssets();
        // Assigned only after the init steps, so no availability notification raised during them
        // reaches the listener.
        this.mapServiceEventListener = mapServiceEventListener;
        renderer.resume();
    }

    private void initEventHandlers() {
        appEventListener = new MapEventListener(this);
    }

    private void initRenderer() {
        rendererWrapper = new RenderStateWrapper();
        renderer = new ShapeRenderer(rendererWrapper);
        setRenderer(renderer);
    }

    private void initMapGraphicAssets() {
        initBackground();
        initFont();
        floorPlanProvider = CompiledShapeProviderFactory.newBuilder(getContext());
        metaPointFilter = FilterFactory.createMetaPointFilter();
        shapeFactory = new ShapeFactory(getContext());
    }

    private void initBackground() {
        setSurfaceBackgroundColor(ResourceUtils.INSTANCE.getColor("map_background_color"));
    }

    private void initFont() {
        GLFont mapFont = GLFontLoader.loadMapFont(getContext(), "map_font.bff");
        mapText = new GLText(mapFont);
        mapText.setColor(ResourceUtils.INSTANCE.getColor("map_booth_text_color"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports unavailability on pause without forcing, so the report is dropped if the pause
        // comes within 500 ms of a resume.
        notifyGeolocationAvailabilityChanged(false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assets are rebuilt only after a floor has been loaded, because before that there is no
        // marker to reset.
        if (floorPlan != null) {
            shapeFactory.resetFactory();
            mapText.reset();
            marker.reset();
            // Recorded before the saved position is replayed, so the grace period starts from this
            // resume.
            lastResumeTimeStamp = System.currentTimeMillis();
            rendererWrapper.centerOnSurfacePoint(marker.getCurrentPosition().x, marker.getCurrentPosition().y);
        }

        // Runs on every resume, even before any floor is loaded, so a stored position can load its
        // floor.
        displaySavedUserPosition(getContext());
    }

    public void displaySavedUserPosition(Context context) {
        final DefaultGeolocationPosition position = MapPositionPersistentStorage.INSTANCE.load();
        GeolocationConstants.PositionType type = MapPositionPersistentStorage.INSTANCE.getType();
        // Only the I_AM_HERE and LAST_KNOWN types are replayed; any other stored type leaves the
        // map unchanged.
        if(type == GeolocationConstants.PositionType.I_AM_HERE) {
            appEventListener.receiveIAmHereLocation(position);
        } else if(type == GeolocationConstants.PositionType.LAST_KNOWN){
            appEventListener.onLocationLost(position);
        }
    }

    void notifyGeolocationAvailabilityChanged(boolean isAvailable, boolean force) {
        // Only real changes are forwarded. Example: with mapVisible true, a call with false 200 ms
        // after a resume is dropped unless force is set, while the same call 600 ms after a resume
        // goes through.
        if (mapVisible != isAvailable) {
            if (timeoutAfterPauseExpired() || force) {
                mapVisible = isAvailable;
                if (mapServiceEventListener != null)
                    mapServiceEventListener.onGeolocationAvailabilityChanged(mapVisible);
            }
        }
    }

    private boolean timeoutAfterPauseExpired() {
        return System.currentTimeMillis() - lastResumeTimeStamp > INTERVAL_AFTER_RESUME_MS;
    }

    private void setSurfaceWidth(short width) {
        rendererWrapper.setSurfaceWidth(width);
    }

    private void setSurfaceHeight(short height) {
        rendererWrapper.setSurfaceHeight(height);
    }

    private void setSurfaceBackgroundColor(int color) {
        renderer.setBackgroundColor(color);
    }

    boolean loadFloorplan(String floorIdentifier) {
        // When the identifier names the floor already loaded, the method returns false and keeps
        // the current shapes and marker.
        if (floorPlan != null && floorPlan.getName().equals(floorIdentifier)) {
            return false;
        }

        floorPlan = floorPlanProvider.buildShapeProviderForIdentifier(floorIdentifier);
        allShapesProvider = new AllMapShapesProvider(floorPlan);
        // A new floor replaces the marker and resets the render state, so the position has to be
        // applied again afterwards, as MapEventListener does.
        updateShapeProvider();
        return true;
    }

    private void updateShapeProvider() {
        initShapeProvider();
        renderer.setShapeProvider(allShapesProvider);
        // The render state is reset before the new map size and scale are set on it.
        rendererWrapper.reset();
        setSurfaceWidth(allShapesProvider.getMapWidth());
        setSurfaceHeight(allShapesProvider.getMapHeight());
        scaleTile();
    }

    private void scaleTile() {
        // Example: a renderer width of 1080 and a map width of 2160 give 0.5; with an ideal zoom
        // value of 270 the second ratio is 4, so the scale becomes 2.0.
        final float widthRatio = (float) rendererWrapper.getRendererWidth() / (float) floorPlan.getMapWidth();
        final float idealZoomRatio = rendererWrapper.getRendererWidth() / appEventListener.getIdealZoomRadiusInPixels();
        rendererWrapper.setScale(widthRatio * idealZoomRatio);
    }

    private void initShapeProvider() {
        CompiledTextPolygon polygon = shapeFactory.createCompiledPolygon();
        polygon.setText(mapText);
        allShapesProvider.setCompiledTextPolygon(polygon);

        CompiledMetaPointOpenGLShape compiledMetaPointOpenGLShape = shapeFactory.createEmtpyCompiledImage(metaPointFilter);
        allShapesProvider.setCompiledImageShape(compiledMetaPointOpenGLShape);

        // The previous floor's marker is removed before a new one is added at the renderer centre,
        // so only one marker is drawn.
        allShapesProvider.removeAllMarkerShapes();
        marker = new MapLocationMarker(shapeFactory, rendererWrapper);
        allShapesProvider.addMarkerShape(marker);
    }

    void updateMapPosition(GeolocationPosition position) {
        marker.update(position);
    }

    void updateMapPositionLost(GeolocationPosition position) {
        marker.positionLost(position);
    }

    public boolean isInit(){
        // Returns false while the render state does not exist yet, instead of calling into it.
        return rendererWrapper != null && rendererWrapper.isInit();
    }

}
