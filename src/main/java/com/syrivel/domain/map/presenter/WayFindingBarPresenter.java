package com.syrivel.domain.map.presenter;

import android.content.Context;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.WayFindingBarView;

/**
 * Presenter of the map way-finding bar. A selected route replaces the search bar with the
 * origin/destination bar; a search or a clear brings the search bar back.
 */
public class WayFindingBarPresenter implements WayFindingSelectedListener, SearchLocationSelectedListener {

    private final EventFactory eventFactory;
    private final EventBus eventBus;
    private final WayFindingBarView wayFindingBarView;
    private final BarView barView;

    /**
     * Ends of the route shown in the bar; null while no route is shown.
     */
    private MapPosition start;
    private MapPosition destination;

    public WayFindingBarPresenter(Context context, EventFactory eventFactory, EventBus eventBus,
                                  WayFindingBarView wayFindingBarView, BarView barView) {
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.wayFindingBarView = wayFindingBarView;
        this.barView = barView;
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
    }

    /**
     * The bar is reset when the cleared event comes back through the bus.
     */
    public void onClearWayFinding() {
        eventBus.push(eventFactory.newOnBoothSelectionClearedEvent());
    }

    public MapPosition getStart() {
        return start;
    }

    public MapPosition getDestination() {
        return destination;
    }

    @Override
    public void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean silent) {
        this.start = start;
        this.destination = destination;
        wayFindingBarView.setWayFindingOrigin(start.getPositionName());
        wayFindingBarView.setWayFindingDestination(sharedLocation != null ? sharedLocation.getFullName() : destination.getPositionName());
        barView.hideSearchBar();
        barView.displayWayFindingBar();
    }

    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean silent) {
        // A search replaces the route in the bar; SearchBarPresenter brings the search bar back.
        start = null;
        destination = null;
    }

    @Override
    public void onSearchLocationCleared() {
        clearRoute();
    }

    private void clearRoute() {
        start = null;
        destination = null;
        barView.hideWayFindingBar();
        barView.displaySearchBar();
    }
}
