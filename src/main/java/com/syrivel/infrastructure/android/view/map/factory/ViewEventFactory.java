/*
 * Creates the events pushed on the map bus, most as plain wrappers that pass their arguments
 * unchanged to a new event object. Five notifications become UnheardEvent instances that do
 * nothing, and the position-canceled event is a method reference calling the listener's cancel
 * method. Geozone clicks alone involve a lookup: the shape name is resolved against the show data
 * before the event is built. The events at the end carry contexts, intents, views and bundles for
 * the activity-side listeners.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnExpensiveObjectRestoredEvent;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.event.OnLoadStateEvent;
import com.syrivel.domain.map.event.OnMetapointBecameInvisibleEvent;
import com.syrivel.domain.map.event.OnMetapointBecameVisibleEvent;
import com.syrivel.domain.map.event.OnRequestedActivityToBeCloseEvent;
import com.syrivel.domain.map.event.OnRetainExpensiveObjectEvent;
import com.syrivel.domain.map.event.OnSaveStateEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.listener.UserPositionSelectionCanceledListener;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.infrastructure.android.dataprovider.GeozoneDataProvider;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.event.OnShowContextMenuRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnSwitchActivityRequestedEvent;

/**
 * Creates every event of the map bus, the domain ones and those that carry Android objects
 * (context, intent, views).
 */
public class ViewEventFactory implements EventFactory {

    /**
     * For notifications no map component listens to: the bus finds no listener for its class, so
     * it is dropped.
     */
    private static class UnheardEvent implements Event<EventListener> {
        /**
         * Empty body, so even a listener that received it would see no effect; the arguments of
         * the factory methods returning it are discarded.
         */
        @Override
        public void sendTo(EventListener listener) {
        }
    }

    /**
     * A shape name is the foreign id of its geozone. An id missing from the show DB gives a geozone
     * without type, which the context menus ignore.
     */
    @Override
    public OnGeozoneClickedEvent newOnGeozoneClickedEvent(String shapeName, Context context) {
        // Looked up on every click with the given context; nothing is cached here.
        Geozone geozone = GeozoneDataProvider.getGeozoneByForeignID(context, shapeName);
        if (geozone == null) {
            // The fallback keeps the event's geozone non-null: id 0, the shape name as both string
            // arguments, and two null fields. A click on shape "A12" that the data lacks still
            // yields an OnGeozoneClickedEvent built from "A12".
            geozone = new Geozone(0, shapeName, shapeName, null, null);
        }
        return new OnGeozoneClickedEvent(geozone);
    }

    @Override
    public OnRequestedActivityToBeCloseEvent createOnRequestedActivityToBeCloseEvent() {
        return new OnRequestedActivityToBeCloseEvent();
    }

    @Override
    public OnWayFindingSelectedEvent newOnWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean silent) {
        return new OnWayFindingSelectedEvent(start, destination, sharedLocation, silent);
    }

    @Override
    public OnSearchLocationSelectedEvent newSearchLocationSelectedEvent(MapPosition position, SharedLocation sharedLocation, boolean silent) {
        return new OnSearchLocationSelectedEvent(position, sharedLocation, silent);
    }

    @Override
    public OnBoothSelectionClearedEvent newOnBoothSelectionClearedEvent() {
        return new OnBoothSelectionClearedEvent();
    }

    @Override
    public OnLocationRequestedEvent createLocationRequestedEvent() {
        return new OnLocationRequestedEvent();
    }

    @Override
    public OnUserLocationSelectedEvent newUserPositionSelectedEvent(GeolocationPosition position, boolean userHasFoundPosition, boolean clearSavedState) {
        return new OnUserLocationSelectedEvent(position, userHasFoundPosition, clearSavedState);
    }

    @Override
    public OnUserPositionLostEvent newUserPositionLostEvent(GeolocationPosition position, boolean userHasFoundPosition, boolean load) {
        return new OnUserPositionLostEvent(position, userHasFoundPosition, load);
    }

    @Override
    public Event<?> newUserPositionChangedEvent(GeolocationPosition position) {
        // The position is ignored; every position change yields an event with no effect.
        return new UnheardEvent();
    }

    @Override
    public Event<UserPositionSelectionCanceledListener> newUserPositionCanceledEvent() {
        // The method reference is the whole event: Event has a single method, so delivery calls
        // onUserPositionSelectionCanceled on the listener, with no data.
        return UserPositionSelectionCanceledListener::onUserPositionSelectionCanceled;
    }

    @Override
    public Event<?> newViewScaleChangedEvent(float scale) {
        // The new scale is discarded, so scale changes produce an event with no effect.
        return new UnheardEvent();
    }

    @Override
    public Event<?> createOnChangedToBrowsingModeEvent() {
        return new UnheardEvent();
    }

    @Override
    public Event<?> createOnRequestPreviousEvent() {
        // Previous and next requests, like the browsing-mode change, produce events with no
        // effect.
        return new UnheardEvent();
    }

    @Override
    public Event<?> createOnRequestNextEvent() {
        return new UnheardEvent();
    }

    /**
     * The route arrives ready-built; this only pairs it with the shared location and the centering
     * flag.
     */
    public OnWayFindingCreatedEvent newOnWayFindingCreatedEvent(PathCollection route, SharedLocation sharedLocation, boolean skipCentering) {
        return new OnWayFindingCreatedEvent(route, sharedLocation, skipCentering);
    }

    /**
     * Load and save wrap the activity's state bundle; load also carries the context, while save
     * carries only the output bundle.
     */
    public OnLoadStateEvent newOnLoadEvent(Context context, IBundle savedInstanceState) {
        return new OnLoadStateEvent(context, savedInstanceState);
    }

    public OnSaveStateEvent newOnSaveEvent(IBundle outState) {
        return new OnSaveStateEvent(outState);
    }

    /**
     * Retain and restore both wrap an IObjectBundle, a type separate from the IBundle used by load
     * and save.
     */
    public OnRetainExpensiveObjectEvent createOnRetainExpensiveObjectEvent(IObjectBundle bundle) {
        return new OnRetainExpensiveObjectEvent(bundle);
    }

    public OnExpensiveObjectRestoredEvent newOnExpensiveObjectRestoredEvent(IObjectBundle bundle) {
        return new OnExpensiveObjectRestoredEvent(bundle);
    }

    /**
     * Pause and resume both go to OnPauseResumeListener; only resume carries a context.
     */
    public OnPauseEvent createOnPauseEvent() {
        return new OnPauseEvent();
    }

    public OnResumeEvent createOnResumeEvent(Context context) {
        return new OnResumeEvent(context);
    }

    /**
     * Meta point visibility is reported by type id, one event per change; the same short id goes
     * into either the visible or the invisible event.
     */
    public OnMetapointBecameVisibleEvent createOnMetapointBecameVisibleEvent(short typeID) {
        return new OnMetapointBecameVisibleEvent(typeID);
    }

    public OnMetapointBecameInvisibleEvent createOnMetapointBecameInvisibleEvent(short typeID) {
        return new OnMetapointBecameInvisibleEvent(typeID);
    }

    public OnSwitchActivityRequestedEvent createSwitchActivityEvent(Intent intent) {
        return new OnSwitchActivityRequestedEvent(intent);
    }

    /**
     * AndroidContextMenu.show() calls this with a builder created just before, so the event
     * carries the commands queued up to that moment.
     */
    public OnShowContextMenuRequestedEvent createShowContextMenuEvent(View anchorView, ContextMenuBuilder builder) {
        return new OnShowContextMenuRequestedEvent(anchorView, builder);
    }
}
