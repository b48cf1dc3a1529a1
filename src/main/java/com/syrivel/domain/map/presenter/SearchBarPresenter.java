package com.syrivel.domain.map.presenter;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.SearchBarView;

/**
 * Presenter of the map search bar. Clicks open the search or way-finding screens or clear the
 * search; the selected search location is mirrored into the bar's text.
 */
public class SearchBarPresenter implements SearchLocationSelectedListener {

    private final EventFactory eventFactory;
    private final EventBus eventBus;
    private final SearchBarView searchBarView;
    private final BarView barView;

    public SearchBarPresenter(EventFactory eventFactory, EventBus eventBus, SearchBarView searchBarView, BarView barView) {
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.searchBarView = searchBarView;
        this.barView = barView;
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
    }

    public void onSearchClicked() {
        searchBarView.openSearch();
    }

    public void onWayFindingClicked() {
        searchBarView.displayWayFindingView();
    }

    /**
     * The bar itself is emptied when the cleared event comes back through the bus.
     */
    public void onClearTextClicked() {
        eventBus.push(eventFactory.newOnBoothSelectionClearedEvent());
    }

    /**
     * A shared location is shown by the sharer's name, any other location by its position name.
     */
    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean silent) {
        String text = sharedLocation != null ? sharedLocation.getFullName() : position.getPositionName();
        searchBarView.setText(text == null ? "" : text);
        searchBarView.setClearButtonVisible();
        barView.hideWayFindingBar();
        barView.displaySearchBar();
    }

    @Override
    public void onSearchLocationCleared() {
        searchBarView.setText("");
        searchBarView.setClearButtonInvisible();
    }
}
