/*
 * Hosts the floor plan map screen. onCreate inflates the layout and wires the search selector,
 * info and route panels, location list, map surface and floating buttons, then builds the
 * ActivityStateMachine and applies the launch intent. The state machine reads and toggles the
 * protected view fields, and it skips controls whose field init left null. User actions arrive
 * through listener callbacks from the map, search results, location list and panels; each one sets
 * map elements and route selector locations, then moves the state machine. Back presses from the
 * key or the toolbar go through tryExit, so the activity closes only once every panel and overlay
 * is unwound.
 */
package com.syrivel.android.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.panels.FloorPlanInfoPanel;
import com.syrivel.android.map.panels.FloorPlanLocationList;
import com.syrivel.android.map.panels.FloorPlanLocationListAdapter;
import com.syrivel.android.map.panels.NavigationPanel;
import com.syrivel.android.map.panels.RouteSelector;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.uicomponents.searchView.SearchSelector;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.android.uicomponents.searchView.listview.SearchSelectorResultsAdapter;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.HashMap;

public class FloorPlanActivity extends AppCompatActivity {

    private Toolbar toolbar;

    protected MapSurfaceView mapSurfaceView;
    protected LocationServicesButton fabGeoloc;
    protected FloatingActionButton fabFloor;
    protected View fabSearch;
    protected View fabFav;

    protected RouteSelector routeSelector;
    protected FloorPlanInfoPanel floorPlanInfoPanel;
    /**
     * Which route field the current search fills; NONE means a picked result becomes the
     * destination and opens the info panel.
     */
    private RouteSelector.LocationSelectorType locationSelectorType;
    private FloorPlanActivityIntentParser intentParser;
    private ActivityStateMachine stateMachine;
    private View fadePanel;
    /**
     * Handed to the navigation panel when navigation starts.
     */
    private View reachedDestinationView;
    protected NavigationPanel navigationPanel;
    protected FloorPlanLocationList floorPlanLocationList;
    protected View navigationContainer;
    protected View exitButton;
    protected View root;
    protected SearchSelector searchSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floor_plan_activity);

        this.root = findViewById(R.id.floor_plan_activity_root);

        this.fadePanel = root.findViewById(R.id.floor_plan_fade_panel);
        // Stays visible over the map until onFinishChangeFloorPlan hides it.
        this.fadePanel.setVisibility(View.VISIBLE);

        // Null when the intent has no extras; every use below checks for that.
        FloorPlanActivityIntentParser intentParser = getIntentParser();

        initToolbar(intentParser == null ? null : intentParser.getPageId());
        initSearchSelector();
        initInfoPanel();
        initLocationList();
        initMapSurface();
        // Both button initialisers below query mapSurfaceView, so they must run after
        // initMapSurface.
        initFloorSelectorButton();
        initSearchButton();
        initAutoFollowButton();

        // Without an intent parser an empty floor id is passed to the map.
        final String floorId = intentParser == null ? "" : intentParser.getFloorId();
        mapSurfaceView.updateFloorGeometry(floorId);

        // Built after the views exist because its transitions touch them; the listeners set above
        // reach it only later, from callbacks.
        this.stateMachine = new ActivityStateMachine(this);

        if(intentParser != null) {
            if (intentParser.hasBoothId()) {
                // An unknown booth id skips opening the booth, but a stored position can still
                // apply.
                FloorElement boothById = this.mapSurfaceView.getFloorPlanProvider().getBoothById(intentParser.getBoothId());
                if (boothById != null)
                    openBooth(boothById.getBoothId(), boothById.getShortLabel());

                // A stored I_AM_HERE position becomes the route start when it has a foreign id,
                // and the storage is cleared afterwards in either case.
                if(MapPositionPersistentStorage.INSTANCE.getType() == GeolocationConstants.PositionType.I_AM_HERE) {
                    GeolocationPosition position = MapPositionPersistentStorage.INSTANCE.load();
                    if (!TextUtils.isEmpty(position.getForeignID())) {
                        this.routeSelector.setLocation(RouteSelector.LocationSelectorType.FROM, position.getPositionName(), position.getPositionName(), position.getForeignID());
                        this.mapSurfaceView.setElementFrom(position.getForeignID());
                    }
                    MapPositionPersistentStorage.INSTANCE.clear();
                }
            }
            if(intentParser.hasSharedLocation())
                showSharedPosition(intentParser.getSharedLocation());
        }
    }

    /**
     * Opens the info panel as the only state for a shared location, with the booth found at its
     * map position as target.
     */
    private void showSharedPosition(SharedLocation sharedLocation) {
        // Enter new state
        stateMachine.enterRootState(ActivityStateMachine.State.INFO_PANEL);

        // Get location and load
        FloorElement booth = mapSurfaceView.getFloorPlanProvider().getBoothFromMapPosition(sharedLocation.getPosition());
        mapSurfaceView.setElementTo(sharedLocation);
        // The shared full name is passed for both label arguments, together with the booth's id.
        routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, sharedLocation.getFullName(), sharedLocation.getFullName(), booth.getBoothId());
        floorPlanInfoPanel.show(sharedLocation, booth);
    }

    private void initToolbar(String pageId) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(EditionPackageResources.Companion.getInstance().getTone8());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());

        //Supporting toolbar
        setSupportActionBar(toolbar);

        // Starts with an empty title; the page definition then supplies one, and any exception
        // while loading it leaves the title empty.
        getSupportActionBar().setTitle("");
        // Title comes from the page definition; falls back to empty
        try {
            XMLNode pageNode = new PageLoaderFacade(this).loadPageXml(pageId);
            getSupportActionBar().setTitle(pageNode.getAttribute("title"));
        } catch (Exception e) {
            getSupportActionBar().setTitle("");
        }

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            // Toolbar navigation goes through onBackPressed, so it unwinds states just like the
            // back key.
            toolbar.setNavigationOnClickListener((v) -> onBackPressed());
        }
    }

    private void initFloorSelectorButton() {
        fabFloor = findViewById(R.id.floor_plan_activity_fab_select_floor);

        // With a single floor the button is removed from its parent and the field nulled, which
        // the state machine's null checks rely on.
        if (mapSurfaceView.getFloorPlanProvider().hasManyFloors()) {
            // Each click opens a new selector built with the current floor id.
            fabFloor.setOnClickListener(view -> new FloorPlanSelector(this, mapSurfaceView.getFloorId(), mapSurfaceView.getFloorPlanSelectorListener()));
        } else {
            ((ViewManager) fabFloor.getParent()).removeView(fabFloor);
            fabFloor = null;
        }
    }

    private void initSearchButton() {
        fabSearch = findViewById(R.id.floor_plan_activity_fab_search);
        // NONE with empty text: a result chosen from this search becomes the destination.
        fabSearch.setOnClickListener(view -> openSearch(RouteSelector.LocationSelectorType.NONE, ""));
    }

    private void initAutoFollowButton() {
        fabGeoloc = findViewById(R.id.floor_plan_activity_fab_geolocation);

        // If the button cannot start on the map surface, it is removed and nulled like the floor
        // button.
        if (fabGeoloc.start(mapSurfaceView)) {
            fabGeoloc.registerOnEventBus(true);
        } else {
            ((ViewManager) fabGeoloc.getParent()).removeView(fabGeoloc);
            fabGeoloc = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the event bus registration made in initAutoFollowButton.
        if (fabGeoloc != null)
            fabGeoloc.registerOnEventBus(false);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapSurfaceView != null) mapSurfaceView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapSurfaceView != null) {
            mapSurfaceView.onResume();
            // Refreshes booth user data on both the map and the info panel when the screen
            // resumes.
            mapSurfaceView.updateBoothUserData();
            floorPlanInfoPanel.showUserData();
        }
    }

    private void initMapSurface() {
        mapSurfaceView = findViewById(R.id.floor_plan_activity_map_surface);
        mapSurfaceView.setListener(new MapSurfaceView.OnMapSurfaceViewListener() {
            @Override
            public void onBeginChangeFloorPlan() {
                // Covers the map while a floor plan changes; onFinishChangeFloorPlan sets the
                // floor title and hides it again.
                fadePanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBoothSelected(FloorElement booth, boolean fromNavigation) {
                openBooth(booth.getBoothId(), booth.getShortLabel());
            }

            @Override
            public void onUserMapScroll() {
                // A manual scroll stops the geolocation button from following.
                if (fabGeoloc != null)
                    fabGeoloc.disableAutoFollow();
            }

            @Override
            public void onFinishChangeFloorPlan() {
                FloorPlanActivity.this.setTitle(FloorPlanSelector.getFloorPlanTitleById(FloorPlanActivity.this.getApplicationContext(), mapSurfaceView.getFloorId()));
                fadePanel.setVisibility(View.GONE);
            }

            @Override
            public void onRouteChanged(RouteMaker route) {
                floorPlanInfoPanel.updateRouteInfo(route);
            }

            @Override
            public void onDistanceToDestinationChanged(GeolocationPosition position) {
                // Distance updates go straight to the navigation panel.
                navigationPanel.updateDistanceToDestination(position);
            }
        });
    }

    private void openBooth(String boothId, String title) {
        // Resets related booths before the list looks up the booth; the listener set in
        // initLocationList then picks the state from the match count.
        mapSurfaceView.setRelatedBooths(null);
        floorPlanLocationList.show(boothId, title);
    }

    private void initNavigationPanel() {
        reachedDestinationView = findViewById(R.id.reached_destination_root);
        navigationPanel = findViewById(R.id.go_now);
        // Navigation end: leaveState pops NAVIGATION, which already disables navigation mode and
        // hides the container; when the destination was reached, the info panel is told and the
        // route start is cleared.
        navigationPanel.setListener(reached -> {
            stateMachine.leaveState();
            navigationContainer.setVisibility(View.GONE);
            if (reached) {
                this.floorPlanInfoPanel.reachedToDestination();
                mapSurfaceView.clearElementFrom();
            }
        });

        this.navigationContainer = findViewById(R.id.floor_plan_activity_navigation_container);
        this.navigationContainer.setVisibility(View.GONE);
        this.exitButton = findViewById(R.id.floor_plan_activity_exit_navigation);
        this.exitButton.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());
        // The exit button asks the panel to show a prompt rather than leaving navigation directly.
        this.exitButton.setOnClickListener(view -> navigationPanel.showExitNavigationPrompt());
    }

    private void initSearchSelector() {

        this.searchSelector = findViewById(R.id.search_selector_activity_SearchSelector);
        SearchSelectorResultsAdapter adapter = new SearchSelectorResultsAdapter(this, (entity) -> {
            // The overlay closes first so the state changes below act on the panel stack.
            stateMachine.leaveConcurrentState();
            // Search results carry database ids, while the map works with the booth's foreign id,
            // which is null when no booth matches.
            String boothId = getFloorBoothIdByDatabaseId(entity.getBoothId());
            if (locationSelectorType == RouteSelector.LocationSelectorType.NONE) {
                // INFO_PANEL is entered only if it is not already on top, so repeated searches do
                // not stack duplicates that would need extra back presses.
                if(!stateMachine.testState(ActivityStateMachine.State.INFO_PANEL))
                    stateMachine.enterState(ActivityStateMachine.State.INFO_PANEL);
                this.mapSurfaceView.setElementTo(boothId);
                this.routeSelector.setLocation(RouteSelector.LocationSelectorType.TO,
                        entity.getName(),
                        entity.getId(),
                        entity.getBoothId());
                this.floorPlanInfoPanel.show(entity);
                // Reports the search click with the geozone point of the chosen booth.
                String geozoneOid = String.valueOf(mapSurfaceView.getFloorPlanProvider().getBoothById(boothId).getFloorPlan().getLatticePointProvider().getGeoZonePointOID(boothId));
                StatisticSender.send(getApplicationContext(), EventStatType.DO_BOOTH_SEARCH_CLICKED, "Map", geozoneOid);
            } else if (this.routeSelector.setLocation(this.locationSelectorType, entity.getName(), entity.getId(), entity.getBoothId())) {
                if(!stateMachine.testState(ActivityStateMachine.State.INFO_PANEL))
                    stateMachine.enterState(ActivityStateMachine.State.INFO_PANEL);
                if (this.locationSelectorType == RouteSelector.LocationSelectorType.TO)
                    this.floorPlanInfoPanel.show(entity);
                switch (this.locationSelectorType) {
                    case FROM:
                        this.mapSurfaceView.setElementFrom(boothId);
                        break;
                    case TO:
                        this.mapSurfaceView.setElementTo(boothId);
                        break;
                }
            }
        });
        searchSelector.setAdapters(adapter);

        // Closing the selector acts like back, which tryExit turns into leaving the overlay while
        // SEARCH_SELECTOR is set.
        searchSelector.setListener(this::onBackPressed);
    }

    private void initInfoPanel() {
        routeSelector = findViewById(R.id.route_selector);
        routeSelector.setListener(new RouteSelector.OnRouteSelectorListener() {

            @Override
            public void onRouteSelectorClicked(RouteSelector.LocationSelectorType locationSelectorType, String hintText) {
                FloorPlanActivity.this.openSearch(locationSelectorType, hintText);
            }

            @Override
            public void onLocationsSwapped(boolean inverted) {
                // Keeps the map's start and end in step with the swapped route fields.
                FloorPlanActivity.this.mapSurfaceView.swapFromTo(inverted);
            }
        });

        floorPlanInfoPanel = findViewById(R.id.floor_plan_activity_info_panel);

        floorPlanInfoPanel.setListener(new FloorPlanInfoPanel.OnFloorPlanInfoPanelListener() {

            @Override
            public void onRelatedBoothSelected(String foreignId, String title) {
                String floorBoothId = FloorPlanActivity.this.getFloorBoothIdByDatabaseId(foreignId);
                FloorPlanActivity.this.openBooth(floorBoothId, title);
            }

            @Override
            public void onRelatedBoothListChanged(HashMap<String, String> map) {
                FloorPlanActivity.this.mapSurfaceView.setRelatedBooths(map);
            }

            @Override
            public void onPanelShown(String boothName) {
            }

            @Override
            public void onGoNowClicked(SearchEntity searchEntity, String navigationText, String secondaryText) {
                // NAVIGATION is pushed on top of the current state, normally INFO_PANEL, so back
                // or the end of navigation returns to it.
                stateMachine.enterState(ActivityStateMachine.State.NAVIGATION);
                navigationPanel.show(mapSurfaceView.getDestinationBooth(), searchEntity, navigationText, secondaryText, reachedDestinationView);
                navigationContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUpdateBoothUserData() {
                mapSurfaceView.updateBoothUserData();
            }
        });

        // The navigation panel is set up here because onGoNowClicked uses it.
        initNavigationPanel();
    }

    private void initLocationList() {
        floorPlanLocationList = findViewById(R.id.floor_plan_activity_location_list);
        FloorPlanLocationListAdapter listAdapter = new FloorPlanLocationListAdapter(this, entity -> {
            // Picking from the list pushes INFO_PANEL above the current state, so back returns to
            // the list shown beneath it.
            stateMachine.enterState(ActivityStateMachine.State.INFO_PANEL);
            this.routeSelector.setLocation(RouteSelector.LocationSelectorType.TO,
                    entity.getName(),
                    entity.getId(),
                    entity.getBoothId());
            this.floorPlanInfoPanel.show(entity);
        });
        floorPlanLocationList.setAdapter(listAdapter);
        floorPlanLocationList.setListener((action, entity, boothId) -> {
            // action is the match count: 1 opens the info panel directly, 0 resets to DEFAULT with
            // a toast, and any other value shows the list; each case replaces the whole stack.
            switch (action) {
                // Single item found
                case 1: {
                    stateMachine.enterRootState(ActivityStateMachine.State.INFO_PANEL);
                    this.mapSurfaceView.setElementTo(boothId);
                    this.routeSelector.setLocation(RouteSelector.LocationSelectorType.TO,
                            entity.getName(),
                            entity.getId(),
                            entity.getBoothId());
                    FloorPlanActivity.this.floorPlanInfoPanel.show(entity);
                    String geozoneOid = String.valueOf(mapSurfaceView.getFloorPlanProvider().getBoothById(boothId).getFloorPlan().getLatticePointProvider().getGeoZonePointOID(boothId));
                    StatisticSender.send(FloorPlanActivity.this, EventStatType.SET_LOCATION, "Map", geozoneOid);
                    break;
                }
                // Several items: show the list
                default:
                    stateMachine.enterRootState(ActivityStateMachine.State.LOCATION_LIST);
                    // The booth becomes the map destination even while the list is shown.
                    mapSurfaceView.setElementTo(boothId);
                    break;
                // No item found
                case 0: {
                    stateMachine.enterRootState(ActivityStateMachine.State.DEFAULT);
                    Toast.makeText(FloorPlanActivity.this, ResourceUtils.INSTANCE.getLocalizedString("no_item_found"), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false hides the menu in INFO_PANEL and NAVIGATION; the state machine's
        // invalidateOptionsMenu calls make this run again.
        return canShowOptionsMenu();
    }

    private boolean canShowOptionsMenu() {
        return !stateMachine.testState(ActivityStateMachine.State.INFO_PANEL) &&
                !stateMachine.testState(ActivityStateMachine.State.NAVIGATION);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes only when tryExit reports no overlay and an empty stack; with the search overlay
        // over INFO_PANEL, two presses unwind and a third closes.
        if (stateMachine.tryExit())
            super.onBackPressed();
    }

    private void openSearch(RouteSelector.LocationSelectorType locationSelectorType, String inputText) {
        // The search result callback reads locationSelectorType to decide which field or target
        // the pick fills.
        stateMachine.setConcurrentState(ActivityStateMachine.ConcurrentDisplayState.SEARCH_SELECTOR);
        this.locationSelectorType = locationSelectorType;
        searchSelector.openSearch();
        searchSelector.setQueryText(inputText);
    }

    public String getFloorBoothIdByDatabaseId(String boothId) {
        Booth boothByID = new BoothDataProvider(this).getBoothByID(boothId);
        // Null when no booth has that database id.
        return boothByID == null ? null : boothByID.getForeignID();
    }

    protected FloorPlanActivityIntentParser getIntentParser() {
        // Built once, on the first call, and only when the intent has extras; otherwise null is
        // returned.
        if (intentParser == null && getIntent().getExtras() != null) {
            intentParser = new FloorPlanActivityIntentParser(this, getIntent().getExtras());
        }
        return intentParser;
    }

    public void setListButtonAction(String listButtonAction) {
        fabFav = findViewById(R.id.floor_plan_activity_fab_fav);
        // An empty or null action hides fabFav; otherwise a click broadcasts the smart action
        // intent built from it.
        if(TextUtils.isEmpty(listButtonAction))
            fabFav.setVisibility(View.GONE);
        else {
            fabFav.setVisibility(View.VISIBLE);
            fabFav.setOnClickListener(v-> {
                sendBroadcast(NavigationIntentFactory.newSmartActionIntent(listButtonAction, this));
            });
        }
    }
}
