/*
 * Hosts a ShapeSurfaceView and drives it as the map view of a browsing-mode presenter.
 * loadFloorplan builds a CompiledShapeProvider for the chosen floorplan and wraps it in an
 * AllMapShapesProvider. It hands that provider to the surface and the booth selector, then runs
 * the initial scale, padding and centering commands. Shape edits are sent as commands through
 * surfaceCommandRunner, which is normally the surface but is swapped for a collecting runner
 * during executeBatchUpdate. Zoom, pause/resume and metapoint visibility arrive as EventBus events
 * registered in listenTo, and view state is saved to and restored from bundles.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.exception.ValueCannotBeNullException;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.command.runner.CommandRunner;
import com.syrivel.domain.command.runner.CommandRunnerListenerDecorator;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnMetapointBecameInvisibleEvent;
import com.syrivel.domain.map.event.OnMetapointBecameVisibleEvent;
import com.syrivel.domain.map.listener.MetaPointVisibilityChangedListener;
import com.syrivel.domain.map.presenter.MapViewBrowsingModePresenter;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.event.OnZoomInButtonPressedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnZoomOutButtonPressedEvent;
import com.syrivel.infrastructure.android.view.map.factory.MapSurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;
import com.syrivel.infrastructure.android.view.map.listener.OnZoomButtonPressedListener;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.FilterFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;
import com.syrivel.infrastructure.android.view.opengl.text.GLFont;
import com.syrivel.infrastructure.android.view.opengl.text.GLFontLoader;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.util.ArrayList;
import java.util.List;

public class MapViewLayout extends LinearLayout implements ShapeSurfaceView.SurfaceClickListener, OnPauseResumeListener,
        OnZoomButtonPressedListener, MapView, MetaPointVisibilityChangedListener {

    /**
     * Screen proportion that focusOnBooth passes to focusOnBoundsWithScale, so the focused booth's
     * bounds fill this fraction of the view.
     */
    private static final float BOOTHS_FOCUS_SCREEN_PROPORTION = 0.6f;
    /**
     * Key shared by saveExpensiveObject and loadExpensiveObject for the floorplan provider
     * builder.
     */
    public static final String CURRENT_PROVIDER_SAVED_KEY = "current.map.provider";

    private final ShapeSurfaceView surfaceView;
    private final MapSurfaceCommandFactory commandFactory;
    /**
     * Null until the first loadFloorplan and replaced on every load; onClick checks for null, but
     * the shape, centre and focus methods use it directly, so a floorplan must be loaded before
     * they are called.
     */
    private AllMapShapesProvider allShapesProvider;
    private BoothSelector boothSelector;
    /**
     * Null before any load; getCurrentFloorPlan turns that into an empty string.
     */
    private String currentFloorplan;
    private GLFont glFont;
    /**
     * One filter instance is shared: initShapeProvider gives it to each new compiled image shape,
     * and the visibility callbacks toggle ids on it, so toggles carry over across floorplan loads.
     */
    private MetaPointFilter metaPointFilter;

    private GLText textFont;
    private final MapViewBrowsingModePresenter presenter;
    /**
     * Not final because loadExpensiveObject can replace it with a builder kept from an earlier
     * instance.
     */
    private ShapeProviderBuilder<CompiledShapeProvider> floorplanProvider;
    private final ShapeFactory shapeFactory;
    /**
     * Target of every shape command; it is the surface itself except while executeBatchUpdate is
     * collecting commands into a list.
     */
    private CommandRunner surfaceCommandRunner;

    public MapViewLayout(Context context,
                         ShapeProviderBuilder<CompiledShapeProvider> floorplanProvider,
                         ShapeFactory factory,
                         MapViewBrowsingModePresenter presenter, EventFactory eventFactory, EventBus eventBus) {
        super(context);

        this.presenter = presenter;
        this.presenter.setView(this);

        this.floorplanProvider = floorplanProvider;
        shapeFactory = factory;
        commandFactory = new MapSurfaceCommandFactory();

        surfaceView = new ShapeSurfaceView(context, commandFactory, eventFactory, eventBus);

        addView(surfaceView);

        surfaceView.setSurfaceClickListener(this);
        surfaceCommandRunner = surfaceView;

        // initVariables must run before restorePreferences, which shows metapoints through
        // metaPointFilter and the surface.
        initVariables();
        restorePreferences();
    }

    @Override
    public void listenTo(EventBus bus) {
        bus.register(OnPauseEvent.class, this);
        bus.register(OnResumeEvent.class, this);
        bus.register(OnZoomOutButtonPressedEvent.class, this);
        bus.register(OnZoomInButtonPressedEvent.class, this);

        bus.register(OnMetapointBecameInvisibleEvent.class, this);
        bus.register(OnMetapointBecameVisibleEvent.class, this);
    }

    /**
     * Each command runs in its own call, in this order: set the minimum scale from the loaded
     * map's shapes, scale down to it, pad by half the surface, then centre. Scaling to the minimum
     * needs the minimum set first.
     */
    private void initCommands() {
        surfaceCommandRunner.runCommands(commandFactory.createSetMinScaleCommand(surfaceView, allShapesProvider));
        surfaceCommandRunner.runCommands(commandFactory.createScaleToMinScaleCommand(surfaceView));
        surfaceCommandRunner.runCommands(commandFactory.createSetPaddingToHalfOfSurface(surfaceView));
        surfaceCommandRunner.runCommands(commandFactory.createCenterSurfaceCommand(surfaceView));
    }

    public String getCurrentFloorPlan() {
        return StringUtils.replaceNullWithEmptyString(currentFloorplan);
    }

    @Override
    public void loadFloorplan(String fileName) {
        currentFloorplan = fileName;
        boothSelector.reset();
        CompiledShapeProvider provider = floorplanProvider.buildShapeProviderForIdentifier(fileName);
        allShapesProvider = new AllMapShapesProvider(provider);
        setShapeProvider();
        presenter.onFloorplanLoaded(fileName);
    }

    /**
     * The compiled text and image shapes are attached before the surface receives the provider.
     * Map size is set and a render requested before initCommands positions the view.
     */
    private void setShapeProvider() {
        initShapeProvider();
        surfaceView.setShapeProvider(allShapesProvider);
        surfaceView.setSurfaceWidth(allShapesProvider.getMapWidth());
        surfaceView.setSurfaceHeight(allShapesProvider.getMapHeight());
        surfaceView.requestRender();
        initCommands();
    }

    /**
     * Builds a fresh text polygon using the shared textFont and an empty compiled image filtered
     * by metaPointFilter, points the booth selector at the new provider, then clears any other
     * shapes on it.
     */
    private void initShapeProvider() {
        CompiledTextPolygon compiledTextPolygon = shapeFactory.createCompiledPolygon();
        compiledTextPolygon.setText(textFont);
        allShapesProvider.setCompiledTextPolygon(compiledTextPolygon);

        CompiledMetaPointOpenGLShape compiledImageShape = shapeFactory.createEmtpyCompiledImage(metaPointFilter);
        allShapesProvider.setCompiledImageShape(compiledImageShape);

        boothSelector.setShapeProvider(allShapesProvider);
        allShapesProvider.removeAllOtherShapes();
    }

    private void restorePreferences() {
        // Each stored layer filter id is made visible, and every call requests a render.
        Short[] storeLayersFilterID = EditionPreferences.INSTANCE.getStoreLayersFilterID();
        for (Short layerFilterId : storeLayersFilterID) {
            onMetaPointBecameVisible(layerFilterId);
        }
    }

    private void initVariables() {
        int color = ResourceUtils.INSTANCE.getColor("map_background_color");
        surfaceView.setSurfaceBackgroundColor(color);
        // The font is loaded once per layout; textFont wraps it, and the booth text colour is
        // split into red, green and blue floats.
        glFont = GLFontLoader.loadMapFont(getContext(), "map_font.bff");
        textFont = new GLText(glFont);
        int textColor = ResourceUtils.INSTANCE.getColor("map_booth_text_color");
        textFont.setColor(
                ColorUtils.getRedFloat(textColor),
                ColorUtils.getGreenFloat(textColor),
                ColorUtils.getBlueFloat(textColor)
        );
        metaPointFilter = FilterFactory.createMetaPointFilter();
        // The selector gets its shape provider only later, in initShapeProvider.
        boothSelector = new BoothSelector(shapeFactory);
    }

    public GLFont getGlFont() {
        return glFont;
    }

    @Override
    public void onResume(Context context) {
        shapeFactory.resetFactory();
        textFont.reset();
        surfaceView.onResume();
        boothSelector.resetOnResume();
    }

    @Override
    public void onPause() {
        surfaceView.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return surfaceView.onTouchEvent(e);
    }

    @Override
    public void onClick(GLPointF surfacePoint) {
        if (allShapesProvider == null) {
            ATouchApplication.getInstance(getContext()).sendException(new ValueCannotBeNullException("allShapesProvider in GLMapView.onClick", "Could onClick happen before loadFloorplan?"));
        } else if (allShapesProvider.getOtherShapeByPos(surfacePoint.getX(), surfacePoint.getY()) == null || !presenter.onShapeClicked(surfacePoint.getX(), surfacePoint.getY(), getContext())) {
            Integer boothIndex = allShapesProvider.getBootShapeByPos(surfacePoint.getX(), surfacePoint.getY());
            if (boothIndex != null) {
                String geozonePlacemarkId = allShapesProvider.getShapeForeignID(boothIndex);
                presenter.onGeozoneClicked(geozonePlacemarkId, getContext());
            }
        }
    }

    /**
     * Like the other add and remove methods, this goes through surfaceCommandRunner, so inside
     * executeBatchUpdate it is buffered rather than run at once.
     */
    public void addShape(OpenGLShape shape) {
        Command addCommand = commandFactory.createAddShapeCommand(shape, allShapesProvider);
        surfaceCommandRunner.runCommands(addCommand);
    }

    public void addMarkerShape(OpenGLShape shape) {
        Command addMarkerCommand = commandFactory.createAddMarkerShapeCommand(shape, allShapesProvider);
        surfaceCommandRunner.runCommands(addMarkerCommand);
    }

    /**
     * Unknown ids give PointF.NULL_POINT. Otherwise the result is the centre of the polygon
     * bounds, so bounds (10, 20, 30, 60) give (20, 40).
     */
    public PointF findBoothCenter(String boothForeignId) {
        Integer shapeIndex = allShapesProvider.getShapeByForeignID(boothForeignId);
        if (shapeIndex == null) return PointF.NULL_POINT;
        RectF polygonBounds = allShapesProvider.getPolygonBounds(shapeIndex);
        return new PointF(polygonBounds.centerX(), polygonBounds.centerY());
    }

    public void removeShape(OpenGLShape shape) {
        Command removeCommand = commandFactory.createRemoveShapeCommand(allShapesProvider, shape);
        surfaceCommandRunner.runCommands(removeCommand);
    }

    public void removeMarkerShape(OpenGLShape shape) {
        Command removeMarkerCommand = commandFactory.createRemoveMarkerShapeCommand(allShapesProvider, shape);
        surfaceCommandRunner.runCommands(removeMarkerCommand);
    }


    @Override
    public void onZoomInButtonPressed() {
        surfaceView.zoomIn();
    }

    @Override
    public void onZoomOutButtonPressed() {
        surfaceView.zoomOut();
    }

    @Override
    public void clearBoothSelection() {
        boothSelector.clearSelect();
        surfaceView.requestRender();
    }

    @Override
    public void centerMap(float x, float y) {
        surfaceView.centerSurfacePoint(x, y);
    }

    @Override
    public void load(IBundle bundle) {
        surfaceView.restoreState(bundle);
        boothSelector.restoreState(bundle);
    }

    @Override
    public void save(IBundle bundle) {
        surfaceView.saveState(bundle);
        boothSelector.saveState(bundle);
    }

    @Override
    public void loadExpensiveObject(IObjectBundle expensiveObjectBundle) {
        if (expensiveObjectBundle.containKey(CURRENT_PROVIDER_SAVED_KEY)) {
            floorplanProvider = (ShapeProviderBuilder<CompiledShapeProvider>) expensiveObjectBundle.get(CURRENT_PROVIDER_SAVED_KEY);
        }
    }

    @Override
    public void saveExpensiveObject(IObjectBundle bundle) {
        bundle.put(CURRENT_PROVIDER_SAVED_KEY, floorplanProvider);
    }

    @Override
    public void focusOnBooth(String boothForeignId) {
        Integer shapeIndex = allShapesProvider.getShapeByForeignID(boothForeignId);
        if (shapeIndex != null) {
            RectF polygonBounds = allShapesProvider.getPolygonBounds(shapeIndex);
            surfaceView.focusOnBoundsWithScale(polygonBounds, BOOTHS_FOCUS_SCREEN_PROPORTION);
        }
    }

    @Override
    public void focusOnRect(Rect rect, float mapScreenProportion) {
        // Copies the domain rectangle into an Android RectF for the surface.
        RectF boundsBoundingRect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        surfaceView.focusOnBoundsWithScale(boundsBoundingRect, mapScreenProportion);
    }

    @Override
    public void onMetaPointBecameVisible(short id) {
        metaPointFilter.showMetaPoint(id);
        surfaceView.requestRender();
    }

    @Override
    public void onMetaPointBecameInvisible(short id) {
        metaPointFilter.hideMetaPoint(id);
        surfaceView.requestRender();
    }

    /**
     * The decorator passes each command to commands::add, so commands are only collected and not
     * run.
     */
    private CommandRunner createCommandRunnerListener(List<Command> commands) {
        return new CommandRunnerListenerDecorator(commands::add);
    }

    // Collects the commands issued by the runnable and runs them on the surface in one go.
    public void executeBatchUpdate(Runnable batchUpdate) {
        List<Command> commandBuffer = new ArrayList<>();
        // From here until the runner is switched back, add, remove and other command calls only
        // fill commandBuffer. If batchUpdate throws, the buffer is never run and the runner stays
        // the collecting one.
        surfaceCommandRunner = createCommandRunnerListener(commandBuffer);
        batchUpdate.run();
        surfaceCommandRunner = surfaceView;
        // All collected commands run in one call, in the order they were issued.
        surfaceCommandRunner.runCommands(commandBuffer.toArray(new Command[0]));
    }
}
