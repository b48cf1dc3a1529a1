/*
 * Presents a floorplan map in browsing mode, tracking the current floorplan, the user position, an
 * active route, a search result and a shared location, and redrawing their shapes on the MapView.
 * Input arrives as EventBus events registered in listenTo and as BaseEventBus location fixes. Each
 * input updates fields and then calls drawAllShapes or one of its parts, which draw only what lies
 * on currentFloorplan. currentFloorplan changes only in onFloorplanLoaded, and setView must be
 * called before any handler that reaches mapView. While the locate-me button is tracking, a
 * ValueAnimator pans the map from animateFromPosition toward currentUserPosition.
 */
package com.syrivel.domain.map.presenter;

import android.animation.ValueAnimator;
import android.content.Context;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFloorChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnExpensiveObjectRestoredEvent;
import com.syrivel.domain.map.event.OnLoadStateEvent;
import com.syrivel.domain.map.event.OnRetainExpensiveObjectEvent;
import com.syrivel.domain.map.event.OnSaveStateEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.event.OnWayFindingClearedEvent;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.event.OnWayFindingRestoredEvent;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;
import com.syrivel.domain.map.listener.UserPositionSelectionCanceledListener;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.astar.AStarUtil;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.map.LocateMeButton;
import com.syrivel.infrastructure.android.view.map.animation.UserLocationAnimator;
import com.syrivel.infrastructure.android.view.map.component.MapMarkerComponent;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;
import com.squareup.otto.Subscribe;

/**
 * Acts as the listener for save/restore, search, route, pause/resume, user-position and animator
 * callbacks, so all of them share the fields below.
 */
public class MapViewBrowsingModePresenter implements SaveRestoreStateListener, SearchLocationSelectedListener, WayFindingListener,
                                                     OnPauseResumeListener, UserPositionSelectionCanceledListener, UserLocationSelectedListener,
                                                     UserPositionLostEventListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Each pan restarts the 0-to-1 fraction and runs it over two seconds.
     */
    private static final long POSITION_ANIMATION_DURATION_MS = 2000L;
    /**
     * Passed with the first path's bounds to focusOnRect when a new route is centred.
     */
    private static final float BOOTH_WAY_FINDING_SCREEN_PROPORTION = 0.5f;

    /**
     * onSave writes currentFloorplan under this key, and onLoad checks it before the service's
     * default floorplan key.
     */
    private final static String CURRENT_FLOORPLAN_KEY = "current.floorplan";
    /**
     * A profile URL is appended to this prefix, giving the action, a slash, then the URL, for the
     * smart-action broadcast.
     */
    private static final String OPEN_URL_WITH_AUTH = SmartActionType.OPEN_URL_WITH_AUTHENTICATION.action() + "/";

    public static String GEO_LOCATED_FLOOR_PLAN;

    /**
     * Starts empty so that the first onFloorplanLoaded with a real name counts as a change and
     * posts OnFloorChangedEvent.
     */
    private String currentFloorplan = "";
    private final Context context;
    private MapUIService services;
    private SharedLocation sharedLocation;

    private MapView mapView;

    private final PermissionManager permissionManager;

    private EventFactory eventFactory;
    private EventBus eventBus;
    private BrowsingModeShapeFactory browsingModeShapeFactory;
    private MapNotificationBuilder notificationBuilder;

    private Shape currentWayFindingShape;
    private Shape searchLocationShape;

    /**
     * The constructor registers this presenter as the update listener, so each frame lands in
     * onAnimationUpdate.
     */
    private final ValueAnimator animateMapPosition = ValueAnimator.ofFloat(0.f, 1.f).setDuration(POSITION_ANIMATION_DURATION_MS);

    private MapPosition currentUserPosition;
    /**
     * Passed to the location animator to mark the drawn position as a last known one rather than a
     * live fix.
     */
    private boolean isCurrentPositionLastKnownLocation = false;
    private PathCollection currentWayFinding;
    /**
     * False forces drawSharedLocationIconShape to rebuild the icon on its next call, and true
     * makes later calls only re-show it.
     */
    private boolean sharedLocationInitialized;

    private GeolocationPosition currentUserGeolocationPosition;

    /**
     * Start of the pan, overwritten every frame with the point just centred.
     */
    private MapPosition animateFromPosition = MapPosition.newNullPosition();
    private boolean followMapMarker = true;
    private boolean needToLoadGeoLocatedFloorplan = true;
    private DynamicShape sharedLocationIconShape;
    private UserLocationAnimator locationAnimator;
    /**
     * While true, clearSharedLocation keeps the shared location because it belongs to the shown
     * search result.
     */
    private boolean isSearchLocationSelected;
    private MapMarkerComponent markerComponent;

    public MapViewBrowsingModePresenter(Context context, MapUIService services, BrowsingModeShapeFactory browsingModeShapeFactory,
                                        MapNotificationBuilder notificationBuilder, MarkerShapeFactory markerShapeFactory,
                                        EventFactory eventFactory, EventBus eventBus) {
        this.context = context;
        this.services = services;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.browsingModeShapeFactory = browsingModeShapeFactory;
        this.notificationBuilder = notificationBuilder;
        // Without this registration the animator would run but never move the map.
        this.animateMapPosition.addUpdateListener(this);
        // Null shapes let clear, replaceWith and swapShape run before any real shape exists, with
        // no null checks.
        this.currentWayFindingShape = browsingModeShapeFactory.newNullShape();
        this.searchLocationShape = browsingModeShapeFactory.newNullShape();
        this.currentUserGeolocationPosition = GeolocationPosition.NULL;
        this.locationAnimator = new UserLocationAnimator(browsingModeShapeFactory);
        this.sharedLocationIconShape = browsingModeShapeFactory.newNullDynamicShape();
        this.markerComponent = new MapMarkerComponent(markerShapeFactory);
        this.permissionManager = PermissionManager.newInstance(context);
        // Keeps the user marker hidden until a position arrives.
        invalidateCurrentPosition();
    }

    /**
     * Used at construction, on pause and when selection is canceled, so a stale position is never
     * drawn afterwards.
     */
    private void invalidateCurrentPosition() {
        currentUserPosition = MapPosition.newNullPosition();
        locationAnimator.setVisible(false);
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnWayFindingClearedEvent.class, this);
        eventBus.register(OnWayFindingCreatedEvent.class, this);

        eventBus.register(OnLoadStateEvent.class, this);
        eventBus.register(OnSaveStateEvent.class, this);

        eventBus.register(OnSearchLocationSelectedEvent.class, this);

        eventBus.register(OnExpensiveObjectRestoredEvent.class, this);
        eventBus.register(OnRetainExpensiveObjectEvent.class, this);

        eventBus.register(OnWayFindingRestoredEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);

        eventBus.register(OnPauseEvent.class, this);
        eventBus.register(OnResumeEvent.class, this);

        eventBus.register(OnUserLocationSelectedEvent.class, this);

        eventBus.register(OnUserPositionLostEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
    }

    /**
     * Reached through BaseEventBus once registerEventBus has been called. A live fix clears the
     * last-known flag and draws the marker without follow mode before focusAt decides whether the
     * map moves.
     */
    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged onLocationChanged) {
        final GeolocationPosition geolocationPosition = onLocationChanged.getPosition();
        isCurrentPositionLastKnownLocation = false;
        displayUserPosition(geolocationPosition, false);
        final MapPosition position = MapPosition.newPosition(geolocationPosition);
        // This static is shared by every instance: the floorplan of the fix, set before focusAt
        // loads it in place of another one, so that the locate-me button keeps following there.
        GEO_LOCATED_FLOOR_PLAN = position.getFloorplanName();
        focusAt(position);
    }

    /**
     * Marks the position as last known. If the user has found it, it is drawn with follow mode on;
     * otherwise it is only stored, so it shows on the next redraw.
     */
    @Override
    public void onUserPositionLost(GeolocationPosition geolocationPosition, boolean userHasFoundPosition, boolean load) {
        isCurrentPositionLastKnownLocation = true;

        if(userHasFoundPosition) {
            displayUserPosition(geolocationPosition, true);
        } else {
            currentUserPosition = MapPosition.newPosition(geolocationPosition);
            currentUserGeolocationPosition = geolocationPosition;
        }
    }

    /**
     * The last-known flag mirrors whether location services are off. A found position is centred
     * unless clearSavedState is set, then drawn, and any saved search or route result is replayed
     * on top of it.
     */
    @Override
    public void onUserLocationSelected(GeolocationPosition geolocationPosition, boolean userHasFoundPosition, boolean clearSavedState) {
        isCurrentPositionLastKnownLocation = ! permissionManager.isLocationEnabled();
        if(userHasFoundPosition) {
            if(! clearSavedState) {
                centerMap(MapPosition.newPosition(geolocationPosition));
            }
            displayUserPosition(geolocationPosition, true);
            displaySearchResult(context);
        } else {
            currentUserPosition = MapPosition.newPosition(geolocationPosition);
            currentUserGeolocationPosition = geolocationPosition;
        }
    }

    /**
     * Moves the map only while the locate-me button is TRACKING. On the same floorplan the pan
     * starts unless it already begins at the user position, in which case a running pan is
     * cancelled because interpolation would not move. On another floorplan that floorplan is
     * loaded instead. When not tracking, only the position is stored.
     */
    private void focusAt(MapPosition position) {
        if(LocateMeButton.LOCATE_ME_STATE == LocateMeButton.LocateMeButtonState.TRACKING) {
            if(position.isInFloorplan(currentFloorplan)) {
                if(animateFromPosition.equals(currentUserPosition)) {
                    animateMapPosition.cancel();
                } else {
                    // start() resets the fraction to zero, so each new fix begins a fresh
                    // two-second pan from the last centred point.
                    animateMapPosition.start();
                }
            } else {
                mapView.loadFloorplan(position.getFloorplanName());
                needToLoadGeoLocatedFloorplan = false;
            }
        } else {
            currentUserPosition = MapPosition.newPosition(position);
        }
    }

    /**
     * When following is switched off, the pan start is moved one unit off the user position. For
     * example, a user at (10, 20) gives a start of (11, 21), so the next tracking fix sees a
     * difference and starts a pan instead of cancelling.
     */
    public void setFollowMapMarker(boolean shouldFollowMapMarker) {
        followMapMarker = shouldFollowMapMarker;
        if(!followMapMarker) {
            needToLoadGeoLocatedFloorplan = true;
            animateFromPosition = MapPosition.
                    newPosition(currentUserPosition.getX() + 1, currentUserPosition.getY() + 1, currentUserPosition.getFloorplanName());
        }
    }

    /**
     * Centres on the point between animateFromPosition and currentUserPosition at the animated
     * fraction, then makes that point the new start. For example, from (0, 0) toward (100, 50) at
     * fraction 0.5 centres at (50, 25), and the next frame interpolates from there. As a result,
     * later frames cover the remaining distance faster than the raw fraction.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        final float x = GeometryUtils.lerp(animateFromPosition.getX(), currentUserPosition.getX(), valueAnimator.getAnimatedFraction());
        final float y = GeometryUtils.lerp(animateFromPosition.getY(), currentUserPosition.getY(), valueAnimator.getAnimatedFraction());
        mapView.centerMap(x, y);
        // The start point is tagged with currentFloorplan, the floorplan the pan runs on.
        animateFromPosition = MapPosition.newPosition(x, y, currentFloorplan);
    }


    /**
     * Loads the target floorplan first if it differs. The pan is then cancelled so that animation
     * frames do not pull the view back after the immediate centring.
     */
    private void centerMap(MapPosition position) {
        if(!position.isInFloorplan(currentFloorplan)) {
            mapView.loadFloorplan(position.getFloorplanName());
        }
        animateMapPosition.cancel();
        mapView.centerMap(position.getX(), position.getY());
    }

    /**
     * Stores both the map and the geolocation form of the position, since the marker visibility
     * check uses the first and the animator uses the second.
     */
    private void displayUserPosition(GeolocationPosition currentUserGeolocationPosition, boolean shouldFollowGeoLocationPosition) {
        currentUserPosition = MapPosition.newPosition(currentUserGeolocationPosition);
        this.currentUserGeolocationPosition = currentUserGeolocationPosition;
        drawAllShapes(shouldFollowGeoLocationPosition);
    }

    /**
     * Draws in a fixed order: shared-location icon, route, user marker, then markers. The route
     * shape therefore reads the sharedLocationInitialized value already set by the icon step.
     */
    private void drawAllShapes(boolean geoLocationFollow) {
        drawSharedLocationIconShape();
        drawWayFindingShape();
        drawCurrentPositionShape(geoLocationFollow);
        markerComponent.drawMarkersShapes();
    }

    /**
     * Builds a route shape from the active route's paths on the current floorplan. When there is
     * no route, or no path on this floorplan, a null shape takes the previous shape's place and
     * removes it from view.
     */
    private void drawWayFindingShape() {
        final Shape previousShape = currentWayFindingShape;
        Shape currentShape = browsingModeShapeFactory.newNullShape();

        if (currentWayFinding != null && !currentWayFinding.getPathsForFloorplan(currentFloorplan).isEmpty()) {
            // The second argument is true only when the shared-location icon has not yet been
            // built for this floorplan.
            currentShape = browsingModeShapeFactory.newWayFindingShape(currentWayFinding.getPathsForFloorplan(currentFloorplan), !sharedLocationInitialized);
            currentWayFindingShape = currentShape;
        }

        swapShape(previousShape, currentShape);
    }

    /**
     * Does nothing without a shared location. The icon is rebuilt only when not yet initialized:
     * the old shape is cleared, and a new icon is made only if the location lies on the current
     * floorplan, with an invisible null shape otherwise. Every call then marks the icon visible.
     */
    private void drawSharedLocationIconShape() {
        if(sharedLocation != null) {
            final MapPosition sharedLocationPosition = sharedLocation.getPosition();
            if (!sharedLocationInitialized) {
                sharedLocationIconShape.clear();
                sharedLocationIconShape = sharedLocationPosition.isInFloorplan(currentFloorplan) ?
                        browsingModeShapeFactory.newSharedLocationShape(sharedLocation) :
                        browsingModeShapeFactory.newNullDynamicShape();
                sharedLocationIconShape.draw();

                sharedLocationInitialized = true;
            }

            sharedLocationIconShape.setVisible(true);
        }
    }

    private void drawCurrentPositionShape(boolean geoLocationFollow) {
        updateCurrentPositionShape();
        locationAnimator.playAnimationTo(currentUserGeolocationPosition, isCurrentPositionLastKnownLocation, geoLocationFollow);
    }

    /**
     * The user marker is shown only when the stored position lies on the floorplan currently
     * displayed.
     */
    private void updateCurrentPositionShape() {
        final boolean visible = currentUserPosition.isInFloorplan(currentFloorplan);
        locationAnimator.setVisible(visible);
    }

    /**
     * previousShape gives its place to currentShape, so callers pass the shape currently on screen
     * first.
     */
    private void swapShape(Shape previousShape, Shape currentShape) {
        previousShape.replaceWith(currentShape);
    }

    /**
     * Called when a floorplan has been loaded. OnFloorChangedEvent is posted only on a real
     * change, but markers are reloaded and the shared icon is marked for rebuild every time,
     * because the icon built earlier may belong to another floorplan.
     */
    public void onFloorplanLoaded(String floorplan) {
        if(!currentFloorplan.equals(floorplan)) {
            currentFloorplan = floorplan;
            BaseEventBus.post(new OnFloorChangedEvent(floorplan));
        }
        markerComponent.loadMarkersShapes(currentFloorplan);
        sharedLocationInitialized = false;
        drawAllShapes(true);
    }

    public void setView(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Forwards the click as a geozone event built by the event factory.
     */
    public void onGeozoneClicked(String shapeName, Context context) {
        eventBus.push(eventFactory.newOnGeozoneClickedEvent(shapeName, context));
    }

    /**
     * The non-short-circuit | runs both handlers even when the first returns true, so a tap can
     * both switch floorplans and open a profile.
     */
    public boolean onShapeClicked(float x, float y, Context context) {
        return onShapeWarpClicked(x, y) | onSharedLocationShapeClicked(x, y, context);
    }

    /**
     * Handles the tap only when the icon is visible, the tap hits it, a shared location exists and
     * its profile URL is not empty. In that case it broadcasts an intent that opens the URL.
     */
    private boolean onSharedLocationShapeClicked(float x, float y, Context context) {
        if(sharedLocationIconShape.isVisible() && sharedLocationIconShape.hitTest(x, y) && sharedLocation != null) {
            final String profileURL = sharedLocation.getProfileURL();
            if(StringUtils.isNotNullAndNotEmpty(profileURL)) {
                context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(OPEN_URL_WITH_AUTH + profileURL, context));
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from the route's first path on the current floorplan and picks the nearest path
     * there. If the endpoint nearest the tap is a warp point, it loads the floorplan of the next
     * path for WARP_NEXT or the previous path for WARP_PREVIEW, and reports the tap as handled.
     */
    private boolean onShapeWarpClicked(float x, float y) {
        if(currentWayFinding != null) {
            PathCollection.PathNode pathNode = currentWayFinding.getFirstPathOnFloorplan(currentFloorplan);
            pathNode = findClosestWayFindingPathOnCurrentFloorplan(x, y, pathNode);

            if(pathNode != null) {
                final FloorplanPath.WayFindingPathPointType pathPointType = findClosestPointTypeFromCoordinate(x, y, pathNode.getData());
                if(pathPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT) || pathPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW)) {
                    String nextOrPreviousFloorplan = pathPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT) ?
                            pathNode.next().getData().getFloorplanName() : pathNode.previous().getData().getFloorplanName();

                    mapView.loadFloorplan(nextOrPreviousFloorplan);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares the tap's distance to the path's first and last points and returns that end's type.
     * On a tie the end point type wins, because the test is strictly less-than.
     */
    private FloorplanPath.WayFindingPathPointType findClosestPointTypeFromCoordinate(float x, float y, FloorplanPath floorplanPath) {
        final float distanceToStart = AStarUtil.resolveDistanceBetweenPoints(x, y, floorplanPath.getFirstPoint().x, floorplanPath.getFirstPoint().y);
        final float distanceToEnd = AStarUtil.resolveDistanceBetweenPoints(x, y, floorplanPath.getLastPoint().x, floorplanPath.getLastPoint().y);
        return distanceToStart < distanceToEnd ? floorplanPath.getStartPointType() : floorplanPath.getEndPointType();
    }

    /**
     * Walks consecutive path nodes while they stay on the current floorplan, stopping at the first
     * node on another floorplan. Each path is scored by its nearer endpoint. For example, endpoint
     * distances 5 and 12 score 5, and a later path scoring 3 replaces it. Returns null for a null
     * start node.
     */
    private PathCollection.PathNode findClosestWayFindingPathOnCurrentFloorplan(float x, float y, PathCollection.PathNode pathNode) {
        PathCollection.PathNode closestPathNode = null;
        float minimumDistance = Float.MAX_VALUE;

        while(pathNode != null && pathNode.getData().getFloorplanName().equals(currentFloorplan)) {
            FloorplanPath floorplanPath = pathNode.getData();
            final float distanceToStart = AStarUtil.resolveDistanceBetweenPoints(x, y, floorplanPath.getFirstPoint().x, floorplanPath.getFirstPoint().y);
            final float distanceToEnd = AStarUtil.resolveDistanceBetweenPoints(x, y, floorplanPath.getLastPoint().x, floorplanPath.getLastPoint().y);

            if(Math.min(distanceToStart, distanceToEnd) < minimumDistance) {
                minimumDistance = Math.min(distanceToStart, distanceToEnd);
                closestPathNode = pathNode;
            }

            pathNode = pathNode.next();
        }

        return closestPathNode;
    }

    @Override
    public void onSave(IBundle outState) {
        // The map view adds its own state after the floorplan key.
        outState.putString(CURRENT_FLOORPLAN_KEY, currentFloorplan);
        mapView.save(outState);
    }

    @Override
    public void onLoad(Context context, IBundle savedInstanceState) {
        // Resolution order is this presenter's key, then the service's default floorplan key, then
        // null, and null fails the floorplan existence check.
        final String floorplan = savedInstanceState.containKey(CURRENT_FLOORPLAN_KEY) ? savedInstanceState.getString(CURRENT_FLOORPLAN_KEY)
                                    : savedInstanceState.containKey(services.getDefaultFloorplanBundleKey()) ? savedInstanceState.getString(services.getDefaultFloorplanBundleKey())
                                    : null;
        // An unknown floorplan shows a map-not-found notification and asks for the activity to be
        // closed.
        if(!services.floorplanExist(floorplan)) {
            notificationBuilder.createMapNotFoundNotification().show();
            eventBus.push(eventFactory.createOnRequestedActivityToBeCloseEvent());
        } else {
            // The saved result and user position are replayed only after the floorplan load is
            // requested, so their floorplan checks compare against the current floorplan.
            if(!floorplan.equals(currentFloorplan)) {
                mapView.loadFloorplan(floorplan);
            }
            displaySearchResult(context);
            displaySavedUserPosition(context);
            mapView.load(savedInstanceState);
        }

        // Runs on both branches, redrawing with follow mode on.
        drawAllShapes(true);
    }

    @Override
    public void onExpensiveObjectRestored(IObjectBundle retainedObject) {
        mapView.loadExpensiveObject(retainedObject);
    }

    @Override
    public void onExpensiveObjectSaved(IObjectBundle retainedObject) {
        mapView.saveExpensiveObject(retainedObject);
    }

    /**
     * Switches to the first path's floorplan if needed, then fits its bounds using
     * BOOTH_WAY_FINDING_SCREEN_PROPORTION.
     */
    private void focusToFirstPath(PathCollection pathCollection) {
        final FloorplanPath firstPath = pathCollection.getFirst();
        if(!currentFloorplan.equals(firstPath.getFloorplanName())) {
            mapView.loadFloorplan(firstPath.getFloorplanName());
        }
        mapView.focusOnRect(firstPath.getBounds(), BOOTH_WAY_FINDING_SCREEN_PROPORTION);
    }

    /**
     * Replaces any search result with the route. isSearchLocationSelected is cleared before
     * clearSharedLocation so that the old shared location is actually dropped, and then the new
     * one is adopted. The icon, route and markers are redrawn, but not the user marker, and the
     * view centres on the first path unless skipCentering is set.
     */
    @Override
    public void onWayFindingCreated(PathCollection pathCollection, SharedLocation sharedLocation, boolean skipCentering) {
        mapView.clearBoothSelection();

        searchLocationShape.clear();
        isSearchLocationSelected = false;
        currentWayFinding = pathCollection;
        clearSharedLocation();
        this.sharedLocation = sharedLocation;

        drawSharedLocationIconShape();
        drawWayFindingShape();
        markerComponent.drawMarkersShapes();

        if(!skipCentering) {
            focusToFirstPath(currentWayFinding);
        }
    }

    /**
     * Drops the route and any shared location not tied to a search result, then redraws without
     * follow mode.
     */
    @Override
    public void onWayFindingCleared() {
        currentWayFinding = null;
        clearSharedLocation();
        drawAllShapes(false);
    }

    /**
     * Leaves the shared location in place while a search result is shown. Otherwise it drops the
     * location, marks the icon for rebuild and hides it.
     */
    private void clearSharedLocation() {
        if(!isSearchLocationSelected) {
            sharedLocation = null;
            sharedLocationInitialized = false;
            sharedLocationIconShape.setVisible(false);
        }
    }

    @Override
    public void onUserPositionSelectionCanceled() {
        invalidateCurrentPosition();
        drawAllShapes(false);
    }

    /**
     * Places a search marker only for a non-null position that the active route does not overlay,
     * and centres on it unless it is a shared location. Otherwise the old marker gives way to a
     * null shape. The shared location is always adopted and its icon rebuilt.
     */
    @Override
    public void onSearchLocationSelected(MapPosition mapPosition, SharedLocation sharedLocation, boolean isSharedLocation) {
        final Shape previousShape = searchLocationShape;
        Shape currentShape = browsingModeShapeFactory.newNullShape();
        final boolean routeOverlaysSearchLocation = currentWayFinding != null && currentWayFinding.overlay(mapPosition);

        if(MapPosition.NULL.notEquals(mapPosition) && !routeOverlaysSearchLocation) {
            if(!isSharedLocation) {
                centerMap(mapPosition);
            }
            searchLocationShape = browsingModeShapeFactory.newSearchLocationShape(mapPosition);
            currentShape = searchLocationShape;
        }

        this.sharedLocation = sharedLocation;
        sharedLocationInitialized = false;
        // Set before drawing so that a later route clear keeps this shared location.
        isSearchLocationSelected = true;
        drawSharedLocationIconShape();
        swapShape(previousShape, currentShape);
    }

    @Override
    public void onSearchLocationCleared() {
        // The flag is cleared before clearSharedLocation so that the shared location is dropped
        // along with the marker.
        searchLocationShape.clear();
        isSearchLocationSelected = false;
        clearSharedLocation();
    }

    @Override
    public void onPause() {
        // Hides the user marker while paused; onResume brings it back from storage.
        invalidateCurrentPosition();
        drawAllShapes(false);
    }

    @Override
    public void onResume(Context context) {
        displaySavedUserPosition(context);
    }

    /**
     * Reads the stored result type and compares it with ResultCodeType ordinals. It re-posts a
     * route or search selection only when the saved result is on the current floorplan, and any
     * other type posts nothing.
     */
    private void displaySearchResult(Context context) {
        final int requestType = SaveFindingComponent.getType(context);
        if(requestType == ResultCodeType.WAY_FINDING_TYPE.ordinal()) {
            final boolean isCurrentFloorplan = SaveFindingComponent.getWayFindingFloor(context, currentFloorplan, ResultCodeType.WAY_FINDING_TYPE);
            if (isCurrentFloorplan) {
                eventBus.push(eventFactory.newOnWayFindingSelected(
                        SaveFindingComponent.loadStartLocation(context, ResultCodeType.WAY_FINDING_TYPE),
                        SaveFindingComponent.loadDestinationLocation(context, ResultCodeType.WAY_FINDING_TYPE),
                        SaveFindingComponent.loadSharedLocation(context, ResultCodeType.WAY_FINDING_TYPE), true));
            }
        } else if (requestType == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
            boolean isCurrentFloorplan = SaveFindingComponent.getWayFindingFloor(context, currentFloorplan, ResultCodeType.LOCATION_SEARCH_TYPE);
            if(isCurrentFloorplan) {
                eventBus.push(eventFactory.newSearchLocationSelectedEvent(
                        SaveFindingComponent.loadStartLocation(context, ResultCodeType.LOCATION_SEARCH_TYPE),
                        SaveFindingComponent.loadSharedLocation(context, ResultCodeType.LOCATION_SEARCH_TYPE), true));
            }
        }
    }

    private void displaySavedUserPosition(Context context) {
        // The saved position is compared with the current floorplan, and the comparison result is
        // the flag passed along in the event.
        final GeolocationPosition geolocationPosition = MapPositionPersistentStorage.INSTANCE.load();
        final boolean isCurrentFloorplan = geolocationPosition.getFloorplan().equals(currentFloorplan);
        final GeolocationConstants.PositionType positionType = MapPositionPersistentStorage.INSTANCE.getType();

        // I_AM_HERE replays as a user-position selection and LAST_KNOWN as a lost position, while
        // any other type posts nothing.
        if(positionType == GeolocationConstants.PositionType.I_AM_HERE) {
            eventBus.push(eventFactory.newUserPositionSelectedEvent(geolocationPosition, isCurrentFloorplan, true));
        } else if (positionType == GeolocationConstants.PositionType.LAST_KNOWN) {
            eventBus.push(eventFactory.newUserPositionLostEvent(geolocationPosition, isCurrentFloorplan, true));
        }
    }

    /**
     * Needed for onLocationChangedEvent to receive fixes, and must be balanced by
     * unregisterEventBus.
     */
    public void registerEventBus() {
        BaseEventBus.register(this);
    }

    public void unregisterEventBus() {
        BaseEventBus.unregister(this);
    }
}
