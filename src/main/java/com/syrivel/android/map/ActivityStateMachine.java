/*
 * Tracks which panel of the floor plan screen is showing and applies the matching visibility to
 * the activity's views. Panel states live on a stack whose top is the current one. DEFAULT is
 * never pushed, so an empty stack means DEFAULT. The search selector is tracked separately as a
 * concurrent overlay. The activity drives transitions from its listeners and routes the back key
 * through tryExit, which closes the overlay first and then unwinds one stack level per call.
 */
package com.syrivel.android.map;

import android.view.View;

import com.syrivel.android.map.panels.RouteSelector;

import java.util.Stack;

public class ActivityStateMachine {

    // Enum
    public enum ConcurrentDisplayState {NONE, SEARCH_SELECTOR}

    public enum State{DEFAULT, LOCATION_LIST, INFO_PANEL, NAVIGATION}



    // Attributes
    private final FloorPlanActivity activity;
    /**
     * Back stack of panel states; each leaveState pops one level, and enterRootState or reaching
     * DEFAULT empties it.
     */
    private final Stack<State> states = new Stack<>();
    /**
     * Overlay shown instead of the activity root, independent of the stack; tryExit closes it
     * before touching any stack state.
     */
    private ConcurrentDisplayState concurrentDisplayState = ConcurrentDisplayState.NONE;


    // Constructor
    public ActivityStateMachine(FloorPlanActivity floorPlanActivity) {
        activity = floorPlanActivity;
    }


    // Public methods
    void setConcurrentState(ConcurrentDisplayState displayState){
        // SEARCH_SELECTOR hides the activity root while the search selector is visible; NONE
        // reverses both.
        switch (displayState){
            case NONE:
                showSearchSelector(false);
                break;
            case SEARCH_SELECTOR:
                showSearchSelector(true);
                break;
        }
        concurrentDisplayState = displayState;
    }

    void leaveConcurrentState(){
        setConcurrentState(ConcurrentDisplayState.NONE);
    }

    boolean testState(State state){
        // An empty stack counts as DEFAULT; otherwise only the top is compared, so a state buried
        // under others reports false.
        return (states.empty() && state == State.DEFAULT) || (!states.empty() && states.peek() == state);
    }

    void enterRootState(State state){
        // Clearing first makes the new state the only level, so a single back press returns to
        // DEFAULT; for DEFAULT itself the stack simply ends up empty.
        states.clear();
        enterState(state);
    }

    void enterState(State state){
        // DEFAULT is not pushed because the empty stack already represents it, and
        // setState(DEFAULT) clears anything still on the stack.
        if(state != State.DEFAULT)
            this.states.add(state);
        setState(state);
    }

    void leaveState(){
        if(!states.empty()){
            // Navigation mode and the navigation container are torn down only here, since
            // showNavigation(false) hides just the panel.
            if(this.states.pop() == State.NAVIGATION){
                activity.mapSurfaceView.enableNavigationMode(false);
                activity.navigationContainer.setVisibility(View.GONE);
            }
            // The newly exposed top is redrawn: popping NAVIGATION off [INFO_PANEL, NAVIGATION]
            // shows INFO_PANEL again, and popping the last level shows DEFAULT.
            if(states.empty())
                setState(State.DEFAULT);
            else setState(states.peek());
        }
    }

    boolean tryExit(){
        // True tells the caller to perform the normal back action; otherwise one level is unwound
        // and false is returned.
        if(states.empty() && concurrentDisplayState == ConcurrentDisplayState.NONE){
            return true;
        }
        if(concurrentDisplayState != ConcurrentDisplayState.NONE){
            leaveConcurrentState();
        }else {
            leaveState();
        }
        // Asks the map surface to redraw after the transition.
        activity.mapSurfaceView.requestRender();
        return false;
    }


    // States & UI
    private void setState(State state){
        // DEFAULT shows all three buttons, NAVIGATION keeps only the geolocation button, and every
        // other state hides them all.
        showFAB(state == State.DEFAULT,
                state == State.DEFAULT || state == State.NAVIGATION,
                state == State.DEFAULT
        );
        switch (state){
            case DEFAULT:
                // Needed when DEFAULT is reached through enterState, which does not clear the
                // stack itself.
                this.states.clear();
                activity.routeSelector.resetOriginalOrder();
                activity.routeSelector.clearLocation(RouteSelector.LocationSelectorType.TO);
                activity.routeSelector.clearLocation(RouteSelector.LocationSelectorType.FROM);
                this.activity.mapSurfaceView.clearFromTo();
                showInfoPanel(false);
                showLocationList(false);
                showSearchSelector(false);
                showNavigation(false);
                break;
            case LOCATION_LIST:
                // Returning to the list drops the route start and the drawn route; the TO
                // selection is not cleared here.
                activity.routeSelector.resetOriginalOrder();
                activity.routeSelector.clearLocation(RouteSelector.LocationSelectorType.FROM);
                this.activity.mapSurfaceView.resetRoute();
                showLocationList(true);
                showSearchSelector(false);
                showInfoPanel(false);
                showNavigation(false);
                break;
            case INFO_PANEL:
                showInfoPanel(true);
                showSearchSelector(false);
                showLocationList(false);
                showNavigation(false);
                break;
            case NAVIGATION:
                showNavigation(true);
                showSearchSelector(false);
                showInfoPanel(false);
                showLocationList(false);
                break;
        }
    }

    // FloatingActionButton in fading panel visibility
    private void showFAB(boolean showFloorSelect, boolean showLocation, boolean showSearch){
        // The activity removes the floor and geolocation buttons from the layout and nulls them
        // when they are not usable, hence the checks.
        if(activity.fabFloor != null)
            if(showFloorSelect)
                activity.fabFloor.show();
            else activity.fabFloor.hide();
        if(activity.fabGeoloc != null)
            if(showLocation)
                activity.fabGeoloc.show();
            else activity.fabGeoloc.hide();
        if(activity.fabSearch != null)
            activity.fabSearch.setVisibility(showSearch ? View.VISIBLE : View.GONE);
    }

    // Location list visibility
    private void showLocationList(boolean visible){
        if(activity.floorPlanLocationList != null)
            if(visible){
                if(activity.fabGeoloc != null)
                    activity.fabGeoloc.disableAutoFollow();
                // Resets the map's related booths to null before the list appears.
                activity.mapSurfaceView.setRelatedBooths(null);
                activity.floorPlanLocationList.setVisibility(View.VISIBLE);
            }else
                activity.floorPlanLocationList.setVisibility(View.GONE);
    }

    // Info panel visibility
    private void showInfoPanel(boolean visible){
        if(activity.routeSelector != null)
            if(activity.floorPlanInfoPanel != null)
                if(visible){
                    if(activity.fabGeoloc != null)
                        activity.fabGeoloc.disableAutoFollow();
                    activity.routeSelector.setVisibility(View.VISIBLE);
                    activity.floorPlanInfoPanel.setVisibility(View.VISIBLE);
                }else {
                    activity.routeSelector.setVisibility(View.GONE);
                    activity.floorPlanInfoPanel.setVisibility(View.GONE);
                }
        // Runs even when the null checks skip the views, so onPrepareOptionsMenu re-evaluates and
        // hides the menu in INFO_PANEL and NAVIGATION.
        activity.invalidateOptionsMenu();
    }

    // SearchSelector visibility
    private void showSearchSelector(boolean visible){
        if(activity.root != null)
            if(activity.searchSelector != null) {
                activity.root.setVisibility(visible ? View.GONE : View.VISIBLE);
                activity.searchSelector.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
    }

    // Navigation container & panel visibility
    private void showNavigation(boolean visible){
        if(activity.navigationPanel != null)
            if(visible){
                if(activity.fabGeoloc != null)
                    activity.fabGeoloc.enableAutoFollow();
                // Auto-follow and navigation mode are switched on when the panel shows; navigation
                // mode is switched off in leaveState.
                activity.mapSurfaceView.enableNavigationMode(true);
                activity.navigationPanel.setVisibility(View.VISIBLE);
            } else {
                activity.navigationPanel.setVisibility(View.GONE);
            }
        activity.invalidateOptionsMenu();
    }
}
