package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.astar.AStarResolver;
import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the route of a way-finding request and pushes it as a created way finding. Inside a
 * floor plan the route follows the lattice points of that floor; between floor plans it follows
 * the warp points (stairs, lifts...) of the floor plan linker. The route is computed off the main
 * thread; a request without a route shows the "way finding not found" notification.
 */
public class WayFindingComponent implements WayFindingSelectedListener {

    private final Context context;
    private final MapUIService mapService;
    private final MapNotificationBuilder notificationBuilder;
    private final ViewEventFactory eventFactory;
    private EventBus eventBus;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WayFindingComponent(Context context, MapUIService mapService, MapNotificationBuilder notificationBuilder,
                               ViewEventFactory eventFactory, EventBus eventBus) {
        this.context = context;
        this.mapService = mapService;
        this.notificationBuilder = notificationBuilder;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
    }

    @Override
    public void listenTo(EventBus eventBus) {
        this.eventBus = eventBus;
        eventBus.register(OnWayFindingSelectedEvent.class, this);
    }

    @Override
    public void onWayFindingSelected(final MapPosition start, final MapPosition destination, final SharedLocation sharedLocation, final boolean silent) {
        if (start == null || destination == null || MapPosition.NULL.equals(start) || MapPosition.NULL.equals(destination)
                || !mapService.floorplanExist(start.getFloorplanName()) || !mapService.floorplanExist(destination.getFloorplanName())) {
            notificationBuilder.createWayFindingNotFoundNotification().show();
            return;
        }

        new Thread(() -> {
            final PathCollection route = computeRoute(start, destination);
            mainHandler.post(() -> onRouteComputed(route, sharedLocation, silent));
        }, "way-finding").start();
    }

    /**
     * Runs on the main thread. A shown (not silent) route records its floor plans, so the map can
     * tell later which floors the saved route crosses.
     */
    private void onRouteComputed(PathCollection route, SharedLocation sharedLocation, boolean silent) {
        if (route.isEmpty()) {
            notificationBuilder.createWayFindingNotFoundNotification().show();
            return;
        }
        if (!silent) {
            SaveFindingComponent.resetWayFindingFloor(context, ResultCodeType.WAY_FINDING_TYPE);
            PathCollection.PathNode node = route.getFirstPathOnFloorplan(route.getFirst().getFloorplanName());
            for (; node != null; node = node.next()) {
                SaveFindingComponent.saveWayFindingFloor(context, node.getData().getFloorplanName(), ResultCodeType.WAY_FINDING_TYPE);
            }
        }
        eventBus.push(eventFactory.newOnWayFindingCreatedEvent(route, sharedLocation, silent));
    }

    /**
     * Empty collection when no route joins the two positions.
     */
    private PathCollection computeRoute(MapPosition start, MapPosition destination) {
        AndroidFloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
        PathCollection route = new PathCollection();
        String startFloorplan = start.getFloorplanName();
        String destinationFloorplan = destination.getFloorplanName();
        PointF startPoint = new PointF(start.getX(), start.getY());
        PointF destinationPoint = new PointF(destination.getX(), destination.getY());

        if (startFloorplan.equals(destinationFloorplan)) {
            route.add(FloorplanPath.newPath(FloorplanPath.WayFindingPathPointType.START, FloorplanPath.WayFindingPathPointType.END,
                    latticePath(floorplanProvider.getLatticePointProvider(startFloorplan), startPoint, destinationPoint, destination.getForeignID()),
                    startFloorplan));
            return route;
        }

        FloorplanLinkerNodeProvider linker = floorplanProvider.getFloorplanLinker();
        Short startWarp = linker.getClosestPointOID(startFloorplan, start.getX(), start.getY());
        Short destinationWarp = linker.getClosestPointOID(destinationFloorplan, destination.getX(), destination.getY());
        List<Short> warps = new AStarResolver(linker, startWarp, destinationWarp).resolvePath();
        if (warps == null) {
            return route;
        }

        // Consecutive warps of one floor plan make one leg: from where the route enters the floor
        // (start position or arrival warp) to where it leaves it (departure warp or destination).
        List<List<Short>> floorRuns = new ArrayList<>();
        for (Short warp : warps) {
            List<Short> lastRun = floorRuns.isEmpty() ? null : floorRuns.get(floorRuns.size() - 1);
            if (lastRun != null && linker.getWarpFloorPlan(lastRun.get(0)).equals(linker.getWarpFloorPlan(warp))) {
                lastRun.add(warp);
            } else {
                List<Short> run = new ArrayList<>();
                run.add(warp);
                floorRuns.add(run);
            }
        }

        for (int i = 0; i < floorRuns.size(); i++) {
            List<Short> run = floorRuns.get(i);
            boolean first = i == 0;
            boolean last = i == floorRuns.size() - 1;
            String floorplan = linker.getWarpFloorPlan(run.get(0));
            Short entryWarp = run.get(0);
            Short exitWarp = run.get(run.size() - 1);
            PointF from = first ? startPoint : new PointF(linker.getNodeX(entryWarp), linker.getNodeY(entryWarp));
            PointF to = last ? destinationPoint : new PointF(linker.getNodeX(exitWarp), linker.getNodeY(exitWarp));
            route.add(FloorplanPath.newPath(
                    first ? FloorplanPath.WayFindingPathPointType.START : FloorplanPath.WayFindingPathPointType.WARP_PREVIEW,
                    last ? FloorplanPath.WayFindingPathPointType.END : FloorplanPath.WayFindingPathPointType.WARP_NEXT,
                    latticePath(floorplanProvider.getLatticePointProvider(floorplan), from, to, last ? destination.getForeignID() : null),
                    floorplan));
        }
        return route;
    }

    /**
     * Points from 'from' to 'to' through the closest lattice points; the lattice point of the
     * destination geozone is the target when it has one. A straight line when the floor has no
     * lattice or both ends share one lattice point.
     */
    private PointF[] latticePath(LatticePointNodeProvider lattice, PointF from, PointF to, String destinationForeignID) {
        short startNode = lattice.getClosestPointOID(from.x, from.y);
        short endNode = destinationForeignID == null ? -1 : lattice.getGeozonePointOID(destinationForeignID);
        if (endNode < 0) {
            endNode = lattice.getClosestPointOID(to.x, to.y);
        }

        List<PointF> points = new ArrayList<>();
        points.add(from);
        if (startNode >= 0 && endNode >= 0) {
            List<Short> nodes = new AStarResolver(lattice, startNode, endNode).resolvePath();
            if (nodes != null) {
                for (Short node : nodes) {
                    points.add(new PointF(lattice.getNodeX(node), lattice.getNodeY(node)));
                }
            }
        }
        points.add(to);
        return points.toArray(new PointF[0]);
    }
}
