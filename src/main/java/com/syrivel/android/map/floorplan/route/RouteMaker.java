/*
 * Finds a walking route between two floor positions and keeps it as a list of per-floor paths.
 * makeRoute scales both endpoints up by each floor's vertex scale ratio and hands them to a
 * single-floor or multi-floor way finder. It then converts every returned point to LatLng to sum
 * the walking length, and scales the points and bounds back down. Finally it derives an estimated
 * walking time, may send a route statistic, and notifies the listener. Callers then read the
 * stored paths per floor through getRouteFor, getNextRoute and getPreviousRoute.
 */
package com.syrivel.android.map.floorplan.route;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.PositionConverter;
import com.syrivel.android.map.floorplan.loader.LatticePointNodeProvider;
import com.syrivel.android.map.floorplan.route.wayfinder.FloorPath;
import com.syrivel.android.map.floorplan.route.wayfinder.MultipleFloorsWayFinder;
import com.syrivel.android.map.floorplan.route.wayfinder.SingleFloorWayFinder;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.List;

public final class RouteMaker {

    private static final double METERS_IN_KILOMETER = 1000d;
    private static final double MINUTES_IN_HOUR = 60d;
    private static final int ROUTE_WIDTH_DP = 8;
    private static final int ROUTE_GAP_WIDTH_DP = 3;
    private static final int PATH_BUILDING_DURATION_MS = 700;
    /**
     * Walking speed that makeRoute uses to turn the route length into minutes.
     */
    private static final double AVERAGE_WALK_SPEED_KPH = 3d;
    private static final int DROPPING_PIN_DURATION_MS = 200;
    private final FloorPlanProvider floorPlanProvider;
    private RouteMakerPosition fromPosition;
    private RouteMakerPosition toPosition;

    private int walkDistanceInMeters;
    private int walkTimeInMinutes;
    private ValueAnimator pathAnimator;

    /**
     * Per-floor paths of the last route, in the order the way finder returned them; getNextRoute
     * and getPreviousRoute rely on that order. clearRoute empties it, so isEmpty reports whether
     * the last makeRoute found anything.
     */
    private List<FloorPath> foundPaths = new ArrayList<>();

    private OnRouteMakerListener listener;

    public RouteMaker( FloorPlanProvider floorPlanProvider, OnRouteMakerListener listener) {
        this.floorPlanProvider = floorPlanProvider;
        this.listener = listener;
    }

    public interface OnRouteMakerListener {
        void onRouteChanged(RouteMaker routeMaker);
    }

    public int getWalkDistanceInMeters() {
        return walkDistanceInMeters;
    }

    public int getWalkTimeInMinutes() {
        return walkTimeInMinutes;
    }

    public void setListener(final OnRouteMakerListener listener) {
        this.listener = listener;
    }

    public boolean isEmpty() {
        return foundPaths.isEmpty();
    }

    /**
     * Any previous route is cleared first, so a failed or null request leaves the maker empty. The
     * listener is notified on every way out of this method, including the early return.
     */
    public void makeRoute(RouteMakerPosition origin, RouteMakerPosition destination, final Context context, boolean suppressStatistics) {
        clearRoute();

        if (origin == null || destination == null) {
            // nothing to do
            if (listener != null) {
                listener.onRouteChanged(this);
            }
            return;
        }

        // Way finders work on coordinates multiplied by the floor's vertex scale ratio; the points
        // they return are divided back further down.
        this.fromPosition = newRouteMakerPositionInWeirdUnits(origin);
        this.toPosition = newRouteMakerPositionInWeirdUnits(destination);

        List<LatLng> paths = new ArrayList<>();

        // A shared floor plan uses the single-floor finder; otherwise the multi-floor finder runs,
        // which can return one FloorPath per floor crossed.
        if (origin.isSameFloorPlan(destination.getFloorId())) {
            this.foundPaths = new SingleFloorWayFinder(floorPlanProvider, fromPosition, toPosition).execute();
        } else {
            this.foundPaths = new MultipleFloorsWayFinder(floorPlanProvider, fromPosition, toPosition).execute();
        }

        if (foundPaths.size() > 0) {
            double distance = 0;
            for (int i = 0; i < foundPaths.size(); i++) {
                FloorPath floorPath = foundPaths.get(i);
                String floorId = floorPath.getFloorId();
                FloorPlan floorPlan = floorPlanProvider.getFloor(floorId);
                List<PointF> floorRoutePath = floorPath.getPath();
                PositionConverter converter = floorPlanProvider.getFloor(floorId).getConverter();
                // The LatLng list is reused for each floor and cleared here, so the length is
                // summed per floor. No segment is measured between the last point of one floor and
                // the first point of the next.
                paths.clear();

                for (final PointF path : floorRoutePath) {
                    // The conversion must happen before the in-place division below, because it is
                    // given the still-scaled coordinates. Afterwards the stored PointF objects
                    // hold the divided values that callers of getRouteFor receive.
                    LatLng latLon = converter.fromWeirdUnits(path.x, path.y);
                    paths.add(latLon);

                    path.x = (path.x / floorPlan.getVertexScaleRatio());
                    path.y = (path.y / floorPlan.getVertexScaleRatio());
                }

                distance += SphericalUtil.computeLength(paths);

                // Bounds are divided by the same ratio as the points so they stay in the same
                // units as the returned path.
                floorPath.getBounds().top /= floorPlan.getVertexScaleRatio();
                floorPath.getBounds().bottom /= floorPlan.getVertexScaleRatio();
                floorPath.getBounds().left /= floorPlan.getVertexScaleRatio();
                floorPath.getBounds().right /= floorPlan.getVertexScaleRatio();
            }

            this.walkDistanceInMeters = (int) distance;
            // Meters become kilometers, divided by walking speed for hours, times 60: e.g. 450 m
            // gives 0.45 / 3 * 60 = 9 minutes. The cast truncates, so routes under 50 m give 0.
            this.walkTimeInMinutes = (int) (((distance / METERS_IN_KILOMETER) / AVERAGE_WALK_SPEED_KPH) * MINUTES_IN_HOUR);


            // Route Stat Update, only when origin and destination are defined
            if (!suppressStatistics) {
                // The statistic identifies each endpoint by the geo-zone point OID of its foreign
                // id on its own floor, sent as a string.
                FloorPlan originFloorPlan = floorPlanProvider.getFloor(origin.getFloorId());
                FloorPlan destinationFloorPlan = floorPlanProvider.getFloor(destination.getFloorId());
                String from = String.valueOf(originFloorPlan.getLatticePointProvider().getGeoZonePointOID(origin.getForeignId()));
                String to = String.valueOf(destinationFloorPlan.getLatticePointProvider().getGeoZonePointOID(destination.getForeignId()));

                StatisticSender.send(context, EventStatType.ROUTE_TO, "Map", from, to);
            }
        } else {
            // When no path is found the user sees a localized error, and the maker stays empty
            // with zero distance and time.
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_error_message"), Toast.LENGTH_SHORT).show();
        }

        if (listener != null) {
            listener.onRouteChanged(this);
        }
    }

    /**
     * Returns a copy rather than changing the argument, with x and y multiplied by the floor's
     * vertex scale ratio; e.g. ratio 2 turns (10, 4) into (20, 8).
     */
    public RouteMakerPosition newRouteMakerPositionInWeirdUnits(RouteMakerPosition fromRMP){
        FloorPlan floorPlan = floorPlanProvider.getFloor(fromRMP.getFloorId());
        RouteMakerPosition routeMakerPosition = fromRMP.copy();
        routeMakerPosition.x = fromRMP.x * floorPlan.getVertexScaleRatio();
        routeMakerPosition.y = fromRMP.y * floorPlan.getVertexScaleRatio();
        return routeMakerPosition;
    }

    /**
     * Works in the opposite direction to newRouteMakerPositionInWeirdUnits: it divides the
     * geolocation coordinates by the ratio, so with ratio 2 the point (20, 8) becomes (10, 4).
     */
    public RouteMakerPosition newRouteMakerPositionFromGeolocationPosition(GeolocationPosition fromGP) {
        FloorPlan floorPlan = floorPlanProvider.getFloor(fromGP.getFloorplan());

        PointF scaledCoordinates = new PointF(fromGP.getX() / floorPlan.getVertexScaleRatio(), fromGP.getY() / floorPlan.getVertexScaleRatio());
        return new RouteMakerPosition(scaledCoordinates, fromGP.getFloorplan(),fromGP.getForeignID(), fromGP.getPositionName());

    }

    /**
     * Searches every floor for a geo-zone point with the booth id, where -1 means not found. The
     * loop does not stop at a match, so if several floors contain the id, the last one in
     * getFloorIds order wins; null is returned when none does.
     */
    private RouteMakerPosition getRoutePositionByBoothId(String boothId) {
        short boothNodeOID = -1;
        String floorId = null;
        LatticePointNodeProvider provider = null;

        String[] floorIds = floorPlanProvider.getFloorIds();
        RouteMakerPosition routePos = null;
        for (String currentFloorId : floorIds) {
            FloorPlan currentFloorPlan = floorPlanProvider.getFloor(currentFloorId);
            LatticePointNodeProvider currentProvider = currentFloorPlan.getLatticePointProvider();
            short currentBoothNodeOID = currentProvider.getGeoZonePointOID(boothId);
            if (currentBoothNodeOID != -1) {
                floorId = currentFloorId;
                provider = currentProvider;
                boothNodeOID = currentBoothNodeOID;
                routePos = new RouteMakerPosition(provider.getNode(boothNodeOID), floorId, boothId);
            }
        }

        return routePos;
    }

    /**
     * Cancels any running path animation before dropping the route, so no animation keeps running
     * on the old data.
     */
    private void clearRoute() {
        if (pathAnimator != null) {
            pathAnimator.cancel();
        }

        foundPaths.clear();
        walkDistanceInMeters = 0;
        walkTimeInMinutes = 0;
        fromPosition = null;
        toPosition = null;
    }

    /**
     * Returns the first path whose floor id matches, or null when the route never visits that
     * floor.
     */
    public FloorPath getRouteFor(FloorPlan floorPlan) {
        for (int i = 0; i < foundPaths.size(); i++) {
            if (foundPaths.get(i).getFloorId().equals(floorPlan.getFloorId())) {
                return foundPaths.get(i);
            }
        }
        return null;
    }

    public FloorPath getNextRoute(FloorPlan floorPlan) {
        // Stops one short of the end, so the last floor has no next path and the i+1 lookup stays
        // in range.
        for (int i = 0; i < foundPaths.size() -1; i++) {
            if (foundPaths.get(i).getFloorId().equals(floorPlan.getFloorId())) {
                return foundPaths.get(i+1);
            }
        }
        return null;
    }

    public FloorPath getPreviousRoute(FloorPlan floorPlan) {
        // Starts at index 1, so the first floor has no previous path and the i-1 lookup stays in
        // range.
        for (int i = 1; i < foundPaths.size() ; i++) {
            if (foundPaths.get(i).getFloorId().equals(floorPlan.getFloorId())) {
                return foundPaths.get(i-1);
            }
        }
        return null;
    }

    /**
     * Precomputes running segment lengths, e.g. segments of 10 m and 5 m give [10, 15]. It then
     * animates a length from 0 to the full distance over 700 ms and, on each frame, builds the
     * points walked so far.
     */
    private void animatePath(final List<LatLng> fullPath) {
        final double fullDistance;
        fullDistance = SphericalUtil.computeLength(fullPath);

        final List<Double> cumulativeSegmentLengths = new ArrayList<>();
        for (int i = 0; i < fullPath.size() - 1; i++) {
            final LatLng from = fullPath.get(i);
            final LatLng to = fullPath.get(i + 1);

            final double segmentLength = SphericalUtil.computeDistanceBetween(from, to);
            if (cumulativeSegmentLengths.size() == 0) {
                cumulativeSegmentLengths.add(segmentLength);
            } else {
                cumulativeSegmentLengths.add(cumulativeSegmentLengths.get(cumulativeSegmentLengths.size() - 1) + segmentLength);
            }
        }

        if (pathAnimator != null) {
            pathAnimator.cancel();
        }

        pathAnimator = ValueAnimator.ofFloat(0, (float) fullDistance).setDuration(PATH_BUILDING_DURATION_MS);
        pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Per-animator state: cumulativeLength caches the end length of the segment being
            // walked, starting at -1 so the first frame always locates a segment.
            double cumulativeLength = -1;
            int segmentBeingWalked = 0;
            double heading;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final double currentLength = (float) animation.getAnimatedValue();

                // A path with fewer than two points has no segments, so the lookups below would
                // fail; the animation is cancelled instead.
                if (currentLength > fullDistance || fullPath.size() < 2) {
                    animation.cancel();
                    return;
                }

                // Determines which segment are we currently walking and the heading of this current segment
                if (currentLength > cumulativeLength) {
                    // Advances to the first segment whose end length reaches the current length,
                    // never past the last segment. Segment and heading are recomputed only after
                    // the length passes the cached segment end.
                    while (segmentBeingWalked < cumulativeSegmentLengths.size() - 1) {
                        if (currentLength <= cumulativeSegmentLengths.get(segmentBeingWalked)) {
                            break;
                        }
                        segmentBeingWalked++;
                    }
                    heading = SphericalUtil.computeHeading(fullPath.get(segmentBeingWalked), fullPath.get(segmentBeingWalked + 1));
                    cumulativeLength = cumulativeSegmentLengths.get(segmentBeingWalked);
                }

                // Determines the new position we are going to add to the path
                final double relativeDistance = Math.max(0, cumulativeSegmentLengths.get(segmentBeingWalked) - currentLength);
                final LatLng pathPositionToMove = fullPath.get(segmentBeingWalked + 1);
                final LatLng newPosition = SphericalUtil.computeOffsetOrigin(pathPositionToMove, relativeDistance, heading);

                // The points already passed plus the interpolated position form the partly drawn
                // path.
                List<LatLng> newPoints = new ArrayList<>(fullPath.subList(0, segmentBeingWalked + 1));
                newPoints.add(newPosition);


            }
        });
        pathAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {

            }

            @Override
            public void onAnimationEnd(final Animator animator) {
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        });
        pathAnimator.start();
    }

    private void updatePolyline(final List<LatLng> points) {

    }
}
