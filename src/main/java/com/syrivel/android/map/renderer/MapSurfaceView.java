/*
 * Drives an indoor map view: touch events pass through scale, gesture and rotate detectors, which
 * pan, zoom, rotate or tap a FloorMesh through the renderer's screen-to-space mapping. The current
 * FloorPlan comes from a lazily built FloorPlanProvider, and swapping floors pauses the view,
 * reloads booth data and raises a flag. Each draw consumes that flag: it builds the mesh if
 * needed, centers the camera once per floor, and posts a finish notice to the listener. Route
 * origin and destination live in SelectedRoute over a RouteMaker, whose change callback refreshes
 * the mesh's route geometry; clearing centerRouteInFloor makes the next draw recenter.
 */
package com.syrivel.android.map.renderer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import com.google.android.gms.maps.model.LatLng;
import com.syrivel.android.R;
import com.syrivel.android.map.FloorPlanSelector;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorGeoConfigurationDatabaseProvider;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.loader.CompiledShapeBounds;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;
import com.syrivel.android.map.floorplan.route.wayfinder.FloorPath;
import com.syrivel.android.map.renderer.gl.GLClickableBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLProgramProvider;
import com.syrivel.android.map.renderer.providers.BoothUserDataProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.SharedLocation;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MapSurfaceView extends AbstractSurfaceView {

    // Private Fields:

    private OnMapSurfaceViewListener listener;

    /**
     * Created in init and fed every touch event by onTouchEvent.
     */
    private GestureDetectorCompat mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Built on first use by getBoothUserDataProvider and reloaded for each floor in
     * updateFloorGeometry.
     */
    private BoothUserDataProvider boothUserDataProvider;

    /**
     * Tilt percent saved when navigation mode is entered, so leaving it animates back to where the
     * user had been.
     */
    private float tiltPercentBeforeAnimation;
    /**
     * Keyed by floor id: a present entry means draw has already centered the camera on that floor.
     * Only presence is tested, so every value is true, and clearing the map makes the next draw
     * recenter.
     */
    private HashMap<String, Boolean> centerRouteInFloor = new HashMap<>();

    private FloorPlanProvider floorPlanProvider = null;
    /**
     * Set only by updateFloorGeometry; draw reads its floor id, so a floor must be chosen before
     * the first draw.
     */
    private FloorPlan floorPlan = null;

    /**
     * Raised by updateFloorGeometry and lowered by draw, which then posts onFinishChangeFloorPlan.
     */
    private boolean floorChanged = false;

    /**
     * Concurrent map whose contents are replaced wholesale by setRelatedBooths; getRelatedBooths
     * hands out this same instance.
     */
    private final ConcurrentHashMap<String, String> relatedBooths = new ConcurrentHashMap<>();
    private List<LatLng> destinationPoints;

    protected SelectedRoute selectedRoute;
    /**
     * When true, taps are ignored and setLocation reports the distance to the destination.
     */
    public boolean navigationMode;

    /**
     * Null until the first draw builds it through FloorMesh.getInstance; destroy sets it back to
     * null so a later draw rebuilds it.
     */
    private FloorMesh floorMesh = null;
    private RouteMaker routeMaker;

    // Constants:

    public static final float ZOOM_POWER_CORRECTION = 2.0f;
    /**
     * Tilt angle at 100 percent; doOnTilt maps percent linearly onto 0 to -55.
     */
    private static final float MAX_TILT_ANGLE = 55;
    /**
     * Fraction of the fitted area a route may fill, leaving a margin around it.
     */
    private static final float FIT_ROUTE_PERCENT_RATIO = 0.65f;

    /**
     * Cached on first call to screenToRouteSize or screenToWorldSize; nothing in this class resets
     * them afterwards.
     */
    private RotateTouchDetector mRotateGestureDetector;
    private PointF screenToRoute;
    private PointF screenToWorld;


    // Listeners:

    public interface OnMapSurfaceViewListener extends RouteMaker.OnRouteMakerListener {
        // Notifies of user finger scroll
        void onUserMapScroll();

        // Notifies when the user touches a booth on the canvas
        void onBoothSelected(FloorElement floorElement, boolean longTap);

        /**
         * Called from setLocation only while navigationMode is on and a destination is set.
         */
        void onDistanceToDestinationChanged(GeolocationPosition position);

        /**
         * Fired synchronously at the start of updateFloorGeometry, before the new floor is loaded.
         */
        void onBeginChangeFloorPlan();

        /**
         * Posted to the UI thread from draw, either when the mesh is built or when a floor change
         * flag is consumed.
         */
        void onFinishChangeFloorPlan();
    }

    /**
     * Handles taps and two-finger rotation. Zoom, tilt and drag are left to the other detectors or
     * to animateTilt.
     */
    private final RotateTouchDetector.OnMultitouchGestureListener mRotateGestureListener
            = new RotateTouchDetector.OnMultitouchGestureListener() {

        @Override
        public void onTap(float x, float y) {
            doOnTap(x, y, false);
        }

        @Override
        public void onLongTap(float x, float y) {
            doOnTap(x, y, true);
        }

        @Override
        public boolean onZoom(float zoomStep, float startZoomCenterX, float startZoomCenterY) {
            // Returning false leaves pinch zoom to the ScaleGestureDetector.
            return false;
        }

        @Override
        public void onRotate(float deltaX, float deltaY, float angle) {
            if (floorMesh != null) {
                // Converts the gesture pivot from screen pixels into map space so the mesh rotates
                // around the point under the fingers. The angle is negated before it is applied.
                PointF startZoomCenter = renderer.screenToSpace(renderer.getViewMatrix(), deltaX, deltaY);

                floorMesh.setRotationAngle(-angle, startZoomCenter.x, startZoomCenter.y);

                if (listener != null) {
                    listener.onUserMapScroll();
                }

                requestRender();
            }
        }

        // Tilt is driven only by animateTilt through doOnTilt, never by this gesture.
        @Override
        public void onTilt(float pivotY) {
        }

        @Override
        public void onDrag(float x1Distance, float y1Distance, float x2Distance, float y2Distance) {
        }
    };

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true on down makes the gesture detector claim the sequence, so later
            // scroll events are delivered.
            return true;
        }


        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (floorMesh != null) {
                // Both points are mapped through the mesh's click-test matrix from the gesture's
                // first event, so the drag is measured in map units. Because distanceX/Y is
                // previous minus current, old minus new gives the pan vector.
                PointF old = renderer.screenToSpace(floorMesh.clickTestMatrix, e1.getX(), e1.getY());
                PointF newP = renderer.screenToSpace(floorMesh.clickTestMatrix, e1.getX() + distanceX, e1.getY() + distanceY);

                // Renders and notifies only when the mesh reports that the drag actually moved it.
                if (floorMesh.updateDragTo(old.x - newP.x, old.y - newP.y)) {

                    if (listener != null) {
                        listener.onUserMapScroll();
                    }

                    requestRender();
                }
            }
            return true;
        }
    };

    private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener
            = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        private float lastSpan;
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float span = detector.getCurrentSpan();
            // Ratio of the current span to the last applied span; for example, fingers spread from
            // 200 to 300 px give 1.5.
            float zoomStep = span / lastSpan;

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            if (floorMesh != null && zoomStep > 0) {
                PointF point = renderer.screenToSpace(renderer.getViewMatrix(), focusX, focusY);

                // lastSpan advances only when setScale accepts the step, so a rejected step is
                // folded into the next ratio instead of being lost.
                if (floorMesh.setScale(zoomStep, point.x, point.y)) {
                    requestRender();
                    lastSpan = span;
                }
            }
            return true;

        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Seeds the span so the first onScale ratio is measured from the start of the pinch.
            lastSpan = detector.getCurrentSpan();
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Let the ScaleGestureDetector inspect all events.
        boolean retVal = mScaleGestureDetector.onTouchEvent(event);
        // Each detector is called before the OR, so every one of them sees every event even after
        // another has handled it. Placing retVal first would short-circuit and skip the later
        // detectors.
        retVal = mGestureDetector.onTouchEvent(event) || retVal;

        retVal = mRotateGestureDetector.onTouchEvent(event) || retVal;

        // Falls back to the superclass only when no detector consumed the event.
        return retVal || super.onTouchEvent(event);
    }


    // Public Methods:

    public void setListener(OnMapSurfaceViewListener l) {
        this.listener = l;
    }

    // Access the current renderer instance.
    public MapRenderer getRenderer() {
        return this.renderer;
    }

    public RouteMaker getRouteMaker() {
        return this.routeMaker;
    }

    public MapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MapSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: SelectedRoute wraps the RouteMaker, so the RouteMaker is built first. The
     * RouteMaker also triggers lazy creation of the FloorPlanProvider.
     */
    private void init() {
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), mScaleGestureListener);
        mGestureDetector = new GestureDetectorCompat(getContext(), mGestureListener);
        mRotateGestureDetector = new RotateTouchDetector(getContext(), mRotateGestureListener);

        floorPlanSelectorListener = floorId -> {
            // No null check on listener here, so setListener must run before any floor is
            // selected.
            listener.onUserMapScroll();

            updateFloorGeometry(floorId);
        };

        routeMaker = new RouteMaker(getFloorPlanProvider(), maker -> {
            // Route geometry is refreshed only when a listener is attached and the mesh exists;
            // before the first draw there is no mesh to update.
            if (listener != null) {

                listener.onRouteChanged(maker);

                if (floorMesh != null) {
                    floorMesh.updateRouteGeometry();
                    requestRender();
                }
            }
        });

        selectedRoute = new SelectedRoute(routeMaker, getContext());
    }

    /**
     * The live position is stored first so the route is current before the floor switch and before
     * the mesh update. When changeFloor is true, floorPlan must already be set.
     */
    public void setLocation(GeolocationPosition geolocationPosition, boolean changeFloor) {
        selectedRoute.setLivePosition(geolocationPosition, navigationMode);

        if (selectedRoute.getTo() != null && navigationMode) {
            // The listener must be attached whenever a destination is set in navigation mode.
            listener.onDistanceToDestinationChanged(geolocationPosition);
        }

        if (changeFloor && !geolocationPosition.getFloorplan().equals(floorPlan.getFloorId())) {
            updateFloorGeometry(geolocationPosition.getFloorplan());
        }

        if (floorMesh != null) {
            floorMesh.setLocation(geolocationPosition, changeFloor);
            requestRender();
        }
    }

    public void setLocationLost() {
        if (floorMesh != null) {
            floorMesh.setLocationLost();
        }

        selectedRoute.setLocationLost();

        requestRender();
    }

    /**
     * Resolves the destination's foreign id to a booth; returns null when no destination is
     * selected.
     */
    public FloorElement getDestinationBooth() {
        if (selectedRoute.getTo() != null) {
            return getFloorPlanProvider().getBoothById(selectedRoute.getTo().getForeignId());
        } else {
            return null;
        }
    }

    public void stopAutoFollow() {
        if (floorMesh != null) {
            floorMesh.stopAutoFollow();
            requestRender();
        }
    }

    public FloorPlanSelector.OnFloorPlanSelectorListener getFloorPlanSelectorListener() {
        return floorPlanSelectorListener;
    }

    private FloorPlanSelector.OnFloorPlanSelectorListener floorPlanSelectorListener;

    /**
     * Releases the mesh and the shared GL programs; the next draw rebuilds the mesh from the
     * current floor.
     */
    public void destroy() {
        if (this.floorMesh != null) {
            floorMesh.destroy();
            floorMesh = null;
        }

        GLProgramProvider.destroy();
    }

    @Override
    protected void draw(boolean destroy) {
        if (destroy) {
            destroy();
        }

        if (floorMesh == null) {
            floorMesh = FloorMesh.getInstance(this, floorPlan);
            // A fresh mesh already carries the new floor, so the pending flag is cleared here to
            // avoid a second finish notice.
            floorChanged = false;

            uiNotifyFinishChangeFloorPlan();
        }

        FloorPath route = routeMaker.getRouteFor(floorPlan);
        Boolean centered = centerRouteInFloor.get(floorPlan.getFloorId());
        // A route on this floor that does not start from the live position is fitted to the
        // screen. Otherwise a chosen destination is centered, with its coordinates negated as
        // centerMapAt expects.
        if (route != null && !selectedRoute.isFromLivePosition() && centered == null) {
            centerRouteInFloor.put(floorPlan.getFloorId(), true);

            zoomToCurrentFloorPath();
        } else if (getToBoothCenter() != null && centered == null) {
            centerRouteInFloor.put(floorPlan.getFloorId(), true);
            floorMesh.centerMapAt(-getToBoothCenter().x, -getToBoothCenter().y, false);
        }

        // Set by updateFloorGeometry and consumed here or by a mesh rebuild above, so the finish
        // notice goes out once per floor change.
        if (floorChanged) {
            floorChanged = false;

            uiNotifyFinishChangeFloorPlan();
        }


        if (floorMesh != null && floorPlan != null) {

            floorMesh.draw();
        }
    }

    private void uiNotifyFinishChangeFloorPlan() {
        // View.post runs the callback on the UI thread, whichever thread is drawing.
        post(() -> {
            if (listener != null) {
                listener.onFinishChangeFloorPlan();
            }
        });
    }

    /**
     * Map-space extent of the full width and the top 60% of the height, measured through the view
     * matrix.
     */
    public PointF screenToWorldSize() {
        if (screenToWorld == null) {
            // STAGE 1 (bottom sheet closed) perspective scaling
            final PointF upLeftPoint2 = renderer.screenToSpace(renderer.getViewMatrix(), 0, 0);
            final PointF downRightPoint2 = renderer.screenToSpace(renderer.getViewMatrix(), this.getWidth(), this.getHeight() * 0.6f);
            screenToWorld = new PointF(downRightPoint2.x - upLeftPoint2.x, downRightPoint2.y - upLeftPoint2.y);
        }
        return screenToWorld;
    }

    public PointF screenToRouteSize() {
        if (screenToRoute == null) {
            // STAGE 1 (bottom sheet closed) perspective scaling
            final PointF upLeftPoint = renderer.screenToSpace(renderer.getViewMatrix(), 0, 0);
            // Height excludes 1.8 times the bottom sheet peek height; for example, 1920 px with a
            // 200 px peek leaves 1560 px.
            final PointF downRightPoint = renderer.screenToSpace(renderer.getViewMatrix(), this.getWidth(), this.getHeight() - getResources().getDimensionPixelSize(R.dimen.bottom_sheet_first_peek_height) * 1.8f);
            screenToRoute = new PointF(downRightPoint.x - upLeftPoint.x, downRightPoint.y - upLeftPoint.y);
        }
        return screenToRoute;
    }

    private void doOnTap(float x, float y, boolean longTap) {
        // Does nothing before the mesh exists or in navigation mode.
        if (this.floorMesh != null && !navigationMode) {
            // First check for marker taps, to give the priority click to them over booths
            GLClickableBitmapMarker marker = floorMesh.getMarkerFromPoint(renderer, x, y);

            if (marker != null) {

                marker.onClick();

                // Markers clicks override the other buttons
                return;
            }

            // Now check booth taps
            FloorElement booth = floorMesh.getBoothFromPoint(renderer, x, y);
            if (booth != null && listener != null) {
                listener.onBoothSelected(booth, longTap);
            }

            // Renders even when nothing was hit.
            requestRender();
        }
    }

    private void doOnTilt(float pivotY) {
        if (floorMesh != null) {
            // Percent to angle: 50 gives -27.5 degrees, 100 gives -55.
            pivotY = -MAX_TILT_ANGLE * pivotY / 100;
            floorMesh.setTiltAngle(pivotY);
            requestRender();

        }
    }

    public ConcurrentHashMap<String, String> getRelatedBooths() {
        return relatedBooths;
    }

    public void setRelatedBooths(HashMap<String, String> relatedBooths) {
        // Clearing first makes null mean "no related booths"; a render shows the change.
        this.relatedBooths.clear();
        if (relatedBooths != null) {
            this.relatedBooths.putAll(relatedBooths);
        }

        requestRender();
    }

    public FloorPlanProvider getFloorPlanProvider() {
        if (floorPlanProvider == null) {
            floorPlanProvider = new FloorPlanProvider(getContext(), new FloorGeoConfigurationDatabaseProvider(getContext()));
        }
        return floorPlanProvider;
    }

    /**
     * The view is paused and resumed around the swap so the floor is not replaced mid-frame. An
     * unknown id falls back to the default floor, and booth data is reloaded for whichever floor
     * results.
     */
    public void updateFloorGeometry(String floorId) {
        onPause();

        if (listener != null) {
            listener.onBeginChangeFloorPlan();
        }

        this.floorPlan = getFloorPlanProvider().getFloor(floorId);
        if (this.floorPlan == null) {
            this.floorPlan = getFloorPlanProvider().getDefaultFloor();
        }
        getBoothUserDataProvider().loadFromDatabase(this.floorPlan);
        floorChanged = true;

        onResume();
        requestRender();
    }

    public String getFloorId() {
        // Empty string until a floor is loaded.
        return floorPlan != null ? floorPlan.getFloorId() : "";
    }

    /**
     * Fits the route to the area above the bottom sheet. For example, bounds 200x100 with a route
     * area of 400x300 give scales 2 and 3, so 2 x 0.65 = 1.3. Tilt and rotation are reset, and the
     * detector's zoom level becomes sqrt(1.3), about 1.14.
     */
    private void zoomToCurrentFloorPath() {
        if (floorMesh != null) {
            FloorPath route = routeMaker.getRouteFor(floorPlan);
            if (route != null) {
                CompiledShapeBounds bounds = route.getBounds();
                // get scale to fit one route on floor mesh
                final float floorMeshWidth = bounds.right - bounds.left;
                final float floarMeshHeight = bounds.bottom - bounds.top;
                final float x = bounds.left + floorMeshWidth / 2f;
                final float y = bounds.top + floarMeshHeight / 2f;
                PointF worldSize = screenToRouteSize();
                final float scaleX = worldSize.x / (floorMeshWidth);
                final float scaleY = worldSize.y / (floarMeshHeight);

                float scale = (Math.min(scaleX, scaleY) * FIT_ROUTE_PERCENT_RATIO);

                floorMesh.setTiltAngle(0);
                floorMesh.setRotationAngle(0, 0, 0);
                floorMesh.setFinalScale(scale);

                floorMesh.centerMapAt(-x, -y, false);
                mRotateGestureDetector.setZoomLevel((float) Math.pow(scale, 0.5f));
            }
        }
    }

    /**
     * Switches floor only when a route exists and the new origin lies on another floor. Centering
     * is reset either way.
     */
    public void setElementFrom(String id) {
        selectedRoute.setFrom(new RouteMakerPosition(getFloorPlanProvider().getBoothById(id)));

        if (!routeMaker.isEmpty()) {
            if(!selectedRoute.getFrom().isSameFloorPlan(floorPlan.getFloorId())) {
                updateFloorGeometry(selectedRoute.getFrom().getFloorId());
            }
        }
        centerRouteInFloor.clear();
    }

    public void setElementTo(String id) {
        FloorElement toBooth = getFloorPlanProvider().getBoothById(id);
        if (toBooth != null) {
            setElementTo(new RouteMakerPosition(toBooth));
        } else {
            // Shown when the id matches no booth; the selection stays unchanged.
            Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("no_item_found"), Toast.LENGTH_SHORT).show();
        }
    }

    public void setElementTo(SharedLocation location) {
        String floorId = location.getPosition().getFloorplanName();
        FloorPlan floor = getFloorPlanProvider().getFloor(floorId);
        // Shared coordinates are divided by the floor's vertex scale ratio to bring them into that
        // floor's map space, so the floor id must resolve to a floor.
        PointF pointF = new PointF (location.getPosition().getX() / floor.getVertexScaleRatio(), location.getPosition().getY() / floor.getVertexScaleRatio());

        setElementTo(new RouteMakerPosition(pointF, floorId));
    }

    public void setElementTo(RouteMakerPosition destinationBooth) {
        setRelatedBooths(null);
        // Related booths are cleared before the new destination is stored. If SelectedRoute holds
        // no destination afterwards, nothing else changes.
        selectedRoute.setTo(destinationBooth);
        if (selectedRoute.getTo() == null) {
            return ;
        }


        centerRouteInFloor.clear();

        // Moves to the destination's floor when it differs; otherwise a render lets draw recenter
        // on it.
        if(!selectedRoute.getTo().isSameFloorPlan(floorPlan.getFloorId())) {
            updateFloorGeometry(selectedRoute.getTo().getFloorId());
        } else {
            requestRender();
        }
    }

    public String getToBoothId() {
        return selectedRoute.getToBoothId();
    }

    /**
     * Returns the destination position itself; draw uses it as the camera center when no route is
     * fitted.
     */
    public RouteMakerPosition getToBoothCenter() {
        return selectedRoute.getTo();
    }

    public RouteMakerPosition getPositionFrom() {
        return selectedRoute.getFrom();
    }

    public FloorElement getToBooth() {
        return selectedRoute.getToBooth(floorPlan);
    }

    /**
     * Centering is reset so the reversed route is fitted again on the next draw.
     */
    public void swapFromTo(boolean originalOrder) {
        centerRouteInFloor.clear();

        selectedRoute.setFromToOrder(originalOrder);
    }

    public void resetRoute() {
        selectedRoute.setDefaultSelection();

        // Reapplying the default destination reruns the floor switch and the centering.
        if (selectedRoute.getTo() != null) {
            setElementTo(selectedRoute.getTo());
        }
    }

    public void clearFromTo() {
        selectedRoute.setFrom(null);

        clearElementTo();

        selectedRoute.setDefaultSelection();
    }

    public void clearElementFrom() {
        selectedRoute.setFrom(null);
    }


    public void clearElementTo() {
        setRelatedBooths(null);
        selectedRoute.setTo(null);
    }

    public boolean isOriginalFromToOrder() {
        return selectedRoute.isDefaultFromToOrder();
    }

    public BoothUserDataProvider getBoothUserDataProvider() {
        if (boothUserDataProvider == null) {
            boothUserDataProvider = new BoothUserDataProvider(getContext());
        }
        return boothUserDataProvider;
    }

    /**
     * Reloads booth data for the current floor without changing floors.
     */
    public void updateBoothUserData() {
        getBoothUserDataProvider().loadFromDatabase(this.floorPlan);
        requestRender();
    }

    public void enableNavigationMode(boolean enable) {
        this.navigationMode = enable;

        // Set the gestures flags and trigger the animator to go
        // into and out of the navigation mode.
        setNavigationModeGestures(!enable);

        float startTilt = mRotateGestureDetector.getTiltPercent();
        animateToNavigationMode(startTilt, enable);
        getDestinationBooth();
    }

    /**
     * Passes the flag straight to the detector; callers hand in the negated navigation state.
     */
    private void setNavigationModeGestures(boolean navigationEnabled) {
        mRotateGestureDetector.setTiltEnable(navigationEnabled);
    }


    /**
     * Entering saves the current tilt and animates to 100 percent (-55 degrees). Leaving animates
     * from 100 back to the saved tilt.
     */
    void animateToNavigationMode(float startTilt, boolean navigationEnabled) {
        if (navigationEnabled) {
            tiltPercentBeforeAnimation = startTilt;
        }

        if (navigationEnabled) {
            animateTilt(true, startTilt, 100);
        } else {
            animateTilt(false, 100, tiltPercentBeforeAnimation);
        }
    }

    /**
     * Over 1500 ms, each frame moves by diff times the animated fraction, upward or downward
     * according to the flag. For example, up from 20 to 100 gives diff 80, so half way it reaches
     * 60 percent, which is -33 degrees.
     */
    public void animateTilt(final boolean up, float start, float end) {
        final float diff = Math.abs(end-start);

        ValueAnimator animation = ValueAnimator.ofFloat(start, end);
        animation.setDuration(1500);

        animation.addUpdateListener(animation1 -> {
            if (up) {
                doOnTilt(start + diff * animation1.getAnimatedFraction());
            } else {
                doOnTilt(start - diff * animation1.getAnimatedFraction());
            }
        });
        animation.start();
    }

    public FloorPlan getFloorPlan() {
        return floorPlan;
    }
}
