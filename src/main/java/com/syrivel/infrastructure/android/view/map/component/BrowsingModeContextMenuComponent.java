/*
 * Turns clicks on map geozones into context menus, and starts way-finding from a menu's route
 * item. A clicked booth shows either a menu for its single exhibitor or a picker listing its
 * exhibitors, and a room shows a shorter menu; each item runs a handler that pushes events on the
 * EventBus kept by listenTo. The user's position comes from three sources: location-changed events
 * on the Otto BaseEventBus (received only after registerEventBus), lost-position events, and user
 * location selections. The last searched position flags the searched booth. When a route cannot
 * start from the known position, a one-shot strategy waits for the user to pick a location, routes
 * from it, and then restores the default strategy, which only records the pick.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.map.listener.GeozoneClickedListener;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.map.contextmenu.BrowsingModeContextMenuAggregate;
import com.squareup.otto.Subscribe;

import java.util.List;

public class BrowsingModeContextMenuComponent implements GeozoneClickedListener, UserLocationSelectedListener, SearchLocationSelectedListener, UserPositionLostEventListener {

    public static final String INVALID_BOOTH_FOREIGN_ID = "";
    private MapViewContextMenuFactory contextMenuFactory;

    private MapDialogBuilder dialogBuilder;
    private MapUIService service;

    private boolean wayFindingEnabled;

    private EventFactory eventFactory;
    private EventBus eventBus;

    private MapDataProviderFactory providerFactory;
    /**
     * Decides what the next user location selection does: by default it becomes
     * currentUserPosition, while a pending route swaps in a one-shot strategy.
     */
    private LocationSelectedStrategy currentStrategy;
    /**
     * Starts as a null position; it is replaced by location events and by the default strategy,
     * and each route handler captures it when the handler is built.
     */
    private MapPosition currentUserPosition;
    /**
     * Last position from onSearchLocationSelected; a booth's resolved position is compared with it
     * to flag the selected booth.
     */
    private MapPosition searchLocationPosition;

    private Context context;

    public BrowsingModeContextMenuComponent(final Context ownerContext,
                                            final MapViewContextMenuFactory factory,
                                            final MapDialogBuilder builder,
                                            final MapUIService uiService,
                                            final boolean newWayFindingEnabled,
                                            final EventFactory newEventFactory) {
        this.contextMenuFactory = factory;
        this.dialogBuilder = builder;
        this.service = uiService;
        this.wayFindingEnabled = newWayFindingEnabled;
        this.eventFactory = newEventFactory;
        this.context = ownerContext;

        // The provider factory is read once from the service, so the service must be non-null at
        // construction.
        providerFactory = service.getProviderFactory();
        // Both positions start as null-position objects rather than null references, so they are
        // set before the first event arrives.
        currentUserPosition = MapPosition.newNullPosition();
        currentStrategy = createDefaultStrategy();
        searchLocationPosition = MapPosition.newNullPosition();
    }

    @Override
    public void onGeozoneClicked(Geozone geozone) {
        resolveContextMenu(geozone);
    }

    private void resolveContextMenu(final Geozone geozone) {
        // Only the type strings "Booth" and "Room" open a menu; a geozone of any other type is
        // ignored.
        if ("Booth".equals(geozone.getType())) {
            showBoothContextMenu(geozone);
        } else if ("Room".equals(geozone.getType())) {
            showRoomContextMenu(geozone);
        }
    }

    private void showBoothContextMenu(final Geozone geozone) {
        List<Exhibitor> exhibitors = providerFactory.createExhibitorDataProvider().getExhibitorsInBoothID(geozone.getForeignID());

        // Exactly one exhibitor skips the picker; any other count, including zero, builds a picker
        // with one item per exhibitor.
        if (exhibitors.size() == 1) {
            Exhibitor exhibitor = exhibitors.get(0);
            showBoothContextMenuForExhibitor(geozone, exhibitor);
        } else { // otherwise let the user pick an exhibitor from a menu
            ContextMenu<MapViewExhibitorContextMenuCommandFactory> menu = contextMenuFactory.createExhibitorContextMenu();
            MapViewExhibitorContextMenuCommandFactory commandFactory = menu.createContextMenuCommandFactory();

            for (Exhibitor exhibitor : exhibitors) {
                // Each item's handler captures its own exhibitor and opens that exhibitor's booth
                // menu when picked.
                ContextMenuItemClickHandler handler = () -> showBoothContextMenuForExhibitor(geozone, exhibitor);
                menu.executeCommand(commandFactory.createExhibitorMenuItemCommand(exhibitor.getName(), handler));
            }

            menu.show();
        }
    }

    private void showRoomContextMenu(final Geozone geozone) {
        // The room menu has no exhibitor items, and the null booth name makes the route handler
        // resolve the room by foreign ID alone.
        new BrowsingModeContextMenuAggregate(contextMenuFactory, providerFactory)
                .setCaption(geozone.getName())
                .setWayFindingEnabled(wayFindingEnabled)
                .setIsSelectedBooth(geozone.getForeignID().equals(INVALID_BOOTH_FOREIGN_ID))
                .addRouteToItem(createRouteToMenuItemHandler(geozone, null))
                .addClearSelectionMenuItem(createClearSelectionMenuHandler()).show();
    }

    private void showBoothContextMenuForExhibitor(final Geozone geozone, final Exhibitor exhibitor) {
        BrowsingModeContextMenuAggregate aggregate = new BrowsingModeContextMenuAggregate(contextMenuFactory, providerFactory);

        // A new resolver is created for each booth menu, from the owning context.
        MapPositionResolver positionResolver = new MapPositionResolver(context);
        MapPosition position = positionResolver.newPositionFromGeozone(geozone.getForeignID());
        // The booth is flagged as selected only when its geozone resolves to a position equal to
        // the last search location.
        boolean isSelectedBooth = position.equals(searchLocationPosition);

        aggregate.setCaption(exhibitor.getName())
                .setWayFindingEnabled(wayFindingEnabled)
                .setIsSelectedBooth(isSelectedBooth)
                .addRouteToItem(createRouteToMenuItemHandler(geozone, exhibitor.getName()))
                .addClearSelectionMenuItem(createClearSelectionMenuHandler())
                .addOpenExhibitorItem(createOpenExhibitorHandler(exhibitor))
                .addVisitedMenuItem(exhibitor)
                .show();
    }

    private ContextMenuItemClickHandler createClearSelectionMenuHandler() {
        // The handler reads eventBus when clicked, so listenTo must have run before any menu item
        // is used.
        return () -> eventBus.push(eventFactory.newOnBoothSelectionClearedEvent());
    }

    private ContextMenuItemClickHandler createOpenExhibitorHandler(Exhibitor exhibitor) {
        // The dialog is built at click time, from the id of the exhibitor captured when the menu
        // was made.
        return () -> dialogBuilder.createViewExhibitorDialog(exhibitor.getId()).show();
    }

    private ContextMenuItemClickHandler createRouteToMenuItemHandler(final Geozone selectedGeozone, final String boothName) {
        // user's current position before selecting the route
        final MapPosition currentUserPositionCopy = currentUserPosition;

        MapPosition routeToPosition;

        // A null boothName picks the lookup by foreign ID only; otherwise the booth name is also
        // passed to the service.
        if (boothName == null) {
            routeToPosition = service.resolveGeozonePosition(selectedGeozone.getForeignID());
        } else {
            routeToPosition = service.resolveGeozonePosition(selectedGeozone.getForeignID(), boothName);
        }

        // The destination is resolved once, here, and reused on every click.
        final MapPosition routeToPositionCopy = routeToPosition;

        return () -> {
            // Each click sends a route statistic with the geozone's foreign ID before any routing
            // is decided.
            StatisticSender.send(context, EventStatType.ROUTE_TO, "Map",
                    selectedGeozone.getForeignID());

            // If the destination is reachable from the captured start, way-finding is pushed at
            // once, with a null third argument.
            if (routeToPositionCopy.isReachableFrom(currentUserPositionCopy)) {
                eventBus.push(eventFactory.newOnWayFindingSelected(currentUserPositionCopy, routeToPositionCopy, null, false));
            } else {
                // Otherwise a one-shot strategy is installed: the next user location selection
                // becomes the route start, and the default strategy is then restored so that later
                // selections only update the position.
                currentStrategy = selectedPosition -> {
                    MapPosition newCurrentPosition = MapPosition.newPosition(selectedPosition);
                    eventBus.push(eventFactory.newOnWayFindingSelected(newCurrentPosition, routeToPositionCopy, null, false));
                    currentStrategy = createDefaultStrategy();
                };

                // The strategy is replaced before the location request is pushed, so the selection
                // that answers the request reaches it.
                eventBus.push(eventFactory.createLocationRequestedEvent());
            }
        };
    }

    private LocationSelectedStrategy createDefaultStrategy() {
        // The default strategy records the selection through the one-argument factory, without the
        // localized my-position label that location events attach.
        return geolocationPosition -> currentUserPosition = MapPosition.newPosition(geolocationPosition);
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnGeozoneClickedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
        this.eventBus = eventBus;
    }

    @Subscribe
    public void onLocationChangedEvent(final OnLocationChanged locationChanged) {
        currentUserPosition = MapPosition.newPosition(locationChanged.getPosition(), ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"));
    }

    @Override
    public void onUserLocationSelected(final GeolocationPosition geolocationPosition, boolean silent, boolean forceZoomOnSelection) {
        // Delegates to whichever strategy is current, which either records the position or
        // completes a pending route.
        currentStrategy.selectLocation(geolocationPosition);
    }

    @Override
    public void onUserPositionLost(final GeolocationPosition geolocationPosition, boolean silent, boolean forceZoomOnSelection) {
        // A lost position still replaces currentUserPosition, with the same label used for a
        // location change.
        currentUserPosition = MapPosition.newPosition(geolocationPosition, ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"));
    }

    /**
     * Subscribes to the Otto BaseEventBus, which is separate from the bus given to listenTo; pair
     * each call with unregisterEventBus.
     */
    public void registerEventBus() {
        BaseEventBus.register(this);
    }

    public void unregisterEventBus() {
        BaseEventBus.unregister(this);
    }

    @Override
    public void onSearchLocationCleared() {
        // Intentionally left blank
    }

    @Override
    public void onSearchLocationSelected(MapPosition startPosition, SharedLocation location, boolean silent) {
        // Kept until the next selection; onSearchLocationCleared leaves it unchanged.
        searchLocationPosition = startPosition;
    }

    /**
     * Single-method type, so lambdas can swap how a selected location is handled.
     */
    private interface LocationSelectedStrategy {
        void selectLocation(GeolocationPosition position);
    }

}
