/*
 * Android-side implementation of the search bar and way-finding bar views: it wires the buttons of
 * an already inflated layout to a SearchBarPresenter and a WayFindingBarPresenter. Those
 * presenters call back into the view methods here to show or hide bars, set texts and open
 * activities. Both presenters are created and plugged into the event bus in the constructor.
 * buildView must run after the layout holding the search and way-finding widgets exists, since
 * every method looks its widgets up by id on each call. Activities are started through the view's
 * context, which must be an Activity for the methods that expect a result.
 */
package com.syrivel.infrastructure.android.view.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.presenter.SearchBarPresenter;
import com.syrivel.domain.map.presenter.WayFindingBarPresenter;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.SearchBarView;
import com.syrivel.domain.map.view.WayFindingBarView;
import com.syrivel.infrastructure.android.activity.map.LocationSearchActivity;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class MapSearchComponent implements SearchBarView, WayFindingBarView, BarView {

    /**
     * Root that holds the search and way-finding widgets; all lookups go through it, and its
     * context starts the activities.
     */
    private View view;
    private EventBus eventBus;
    private ViewEventFactory viewFactory;

    private SearchBarPresenter searchBarPresenter;
    private WayFindingBarPresenter wayFindingBarPresenter;

    public MapSearchComponent(View view, ViewEventFactory viewFactory, EventBus eventBus) {
        this.view = view;
        this.eventBus = eventBus;
        this.viewFactory = viewFactory;
        initPresenter();
    }

    private void initPresenter() {
        // This object is passed twice, filling both view parameters of each presenter.
        searchBarPresenter = new SearchBarPresenter(viewFactory, eventBus, this, this);
        wayFindingBarPresenter = new WayFindingBarPresenter(view.getContext(), viewFactory, eventBus, this, this);
        // Plugging here means the presenters receive bus events from construction on, before
        // buildView has attached any click handlers.
        eventBus.plug(searchBarPresenter);
        eventBus.plug(wayFindingBarPresenter);
    }

    public void buildView() {
        buildSearchBar();
    }

    private void buildSearchBar() {
        final LinearLayout searchLayoutView = (LinearLayout) view.findViewById(R.id.search_layout);
        searchLayoutView.setVisibility(View.VISIBLE);

        ImageView imWayFinding = (ImageView) view.findViewById(R.id.way_finding_button);
        // Both the way-finding icon and the whole way-finding bar layout route to
        // onWayFindingClicked, while only the clear icon inside the bar goes to the way-finding
        // presenter.
        imWayFinding.setOnClickListener(v -> searchBarPresenter.onWayFindingClicked());

        TextView searchBar = (TextView) view.findViewById(R.id.search_bar);
        searchBar.setText(ResourceUtils.INSTANCE.getLocalizedString("location_selection"));
        searchBar.setOnClickListener(v -> searchBarPresenter.onSearchClicked());

        Button searchClearTextBtn = (Button) view.findViewById(R.id.clear_text_button);
        searchClearTextBtn.setOnClickListener(v -> searchBarPresenter.onClearTextClicked());

        ImageView imClearWayFinding = (ImageView) view.findViewById(R.id.clear_way_finding);
        imClearWayFinding.setOnClickListener(v -> wayFindingBarPresenter.onClearWayFinding());

        RelativeLayout wayFindingLayout = (RelativeLayout) view.findViewById(R.id.wayfinding_map_bar_layout);
        wayFindingLayout.setOnClickListener(v -> searchBarPresenter.onWayFindingClicked());
    }

    @Override
    public void openWayFindingView() {
        Intent intent = new Intent(view.getContext(), WayFindingActivity.class);
        view.getContext().startActivity(intent);
    }

    public void setEventBus(EventBus eventBus) {
        // Only replaces the field; the presenters were built and plugged with the earlier bus and
        // are not moved to this one.
        this.eventBus = eventBus;
    }

    @Override
    public void openSearch() {
        // The request code is the ordinal of LOCATION_SEARCH_TYPE, so the result handler has to
        // compare against that same ordinal, and reordering the ResultCodeType constants changes
        // the code.
        Intent locationSearchIntent = new Intent(view.getContext(), LocationSearchActivity.class);
        ((Activity)view.getContext()).startActivityForResult(locationSearchIntent, ResultCodeType.LOCATION_SEARCH_TYPE.ordinal());
    }

    @Override
    public void setText(String text) {
        TextView searchBar = (TextView) view.findViewById(R.id.search_bar);
        searchBar.setText(text);
    }

    /* SearchBar : Clear Btn Management */
    @Override
    public void setClearButtonVisible() {
        Button clearTextButton = (Button) view.findViewById(R.id.clear_text_button);
        clearTextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setClearButtonInvisible() {
        Button clearTextButton = (Button) view.findViewById(R.id.clear_text_button);
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for hiding the
        // bars.
        clearTextButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideSearchBar() {
        LinearLayout searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.GONE);
    }

    @Override
    public void displaySearchBar() {
        LinearLayout searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWayFindingBar() {
        RelativeLayout wayFindingLayout = (RelativeLayout) view.findViewById(R.id.wayfinding_map_bar_layout);
        wayFindingLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayWayFindingBar() {
        RelativeLayout wayFindingLayout = (RelativeLayout) view.findViewById(R.id.wayfinding_map_bar_layout);
        wayFindingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setWayFindingOrigin(String positionName) {
        TextView wayFindingOrigin = (TextView) view.findViewById(R.id.origin_location);
        wayFindingOrigin.setText(positionName);
    }

    @Override
    public void setWayFindingDestination(String positionName) {
        TextView wayFindingDestination = (TextView) view.findViewById(R.id.destination_location);
        wayFindingDestination.setText(positionName);
    }

    @Override
    public void displayWayFindingView() {
        Intent intent = new Intent(view.getContext(), WayFindingActivity.class);
        // Stays null when no start and destination are known and no saved location-search finding
        // exists, in which case the activity opens with no extras.
        Bundle bundle = null;

        // First choice: both ends already chosen in the way-finding presenter are passed by name
        // and foreign id.
        if (wayFindingBarPresenter.getStart() != null && wayFindingBarPresenter.getDestination() != null) {
            bundle = new Bundle();
            bundle.putString("ORIGIN_NAME", wayFindingBarPresenter.getStart().getPositionName());
            bundle.putString("ORIGIN_FOREIGN_ID", wayFindingBarPresenter.getStart().getForeignID());
            bundle.putString("DESTINATION_NAME", wayFindingBarPresenter.getDestination().getPositionName());
            bundle.putString("DESTINATION_FOREIGN_ID", wayFindingBarPresenter.getDestination().getForeignID());
        } else if (SaveFindingComponent.getType(view.getContext())
                == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
            // Second choice: the last saved finding came from a location search, so its stored
            // location becomes the destination and the origin is taken from the persisted position
            // type.
            MapPosition mapPosition = SaveFindingComponent.loadStartLocation(view.getContext(),
                    ResultCodeType.LOCATION_SEARCH_TYPE);
            bundle = new Bundle();
            bundle.putString("DESTINATION_NAME", mapPosition.getPositionName());
            bundle.putString("DESTINATION_FOREIGN_ID", mapPosition.getForeignID());
            final GeolocationConstants.PositionType type = MapPositionPersistentStorage.INSTANCE.getType();
            // I_AM_HERE uses the stored geolocation's name and id; any other type except NONE sets
            // only a localized "my position" label with no foreign id; NONE leaves the origin out.
            if(type == GeolocationConstants.PositionType.I_AM_HERE) {
                final GeolocationPosition geolocationPosition = MapPositionPersistentStorage.INSTANCE.load();
                bundle.putString("ORIGIN_NAME", geolocationPosition.getPositionName());
                bundle.putString("ORIGIN_FOREIGN_ID", geolocationPosition.getForeignID());
            } else if(type != GeolocationConstants.PositionType.NONE) {
                bundle.putString("ORIGIN_NAME",
                        ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"));
            }
        }
        // putExtras is skipped for a null bundle, but the activity is still started with the
        // WAY_FINDING_TYPE ordinal as request code.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) view.getContext()).startActivityForResult(intent, ResultCodeType.WAY_FINDING_TYPE.ordinal());
    }

}
