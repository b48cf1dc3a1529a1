/*
 * Maps an activity result that comes back to the map onto a handler that, once given the event bus
 * and event factory, pushes a search-location event. resolve first checks the intent and then
 * compares the request code with ResultCodeType ordinals. Only the way-finding and location-search
 * codes get a real handler; any other code gets IntentResultHandler.NULL. The location-search
 * handler reads four string extras. It then either resolves a geozone position at once, or queries
 * user data and pushes the event from the query callback.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

/**
 * Picks the handler of an activity result of the map from its request code (a ResultCodeType
 * ordinal). Other codes, such as the dialogs' 0, need no action.
 */
public class IntentResultHandlerResolver {

    /**
     * Private because the class only offers the static resolve method.
     */
    private IntentResultHandlerResolver() {
    }

    public static IntentResultHandler resolve(int requestCode, Context context, Intent data) {
        // A null intent carries no result data, so even a known request code gets the NULL handler
        // instead of a null reference.
        if (data == null) {
            return IntentResultHandler.NULL;
        }
        // Codes are matched against enum ordinals, so reordering ResultCodeType constants changes
        // which request codes match here and where the activity was started.
        if (requestCode == ResultCodeType.WAY_FINDING_TYPE.ordinal()) {
            return new WayFindingIntentResultHandler(context, data);
        }
        if (requestCode == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
            return new LocationSearchIntentResultHandler(context, data);
        }
        return IntentResultHandler.NULL;
    }

    /**
     * Turns the location picked in LocationSearchActivity into a search-location event: a geozone,
     * or a user's shared location when a profile URL came back.
     */
    private static class LocationSearchIntentResultHandler implements IntentResultHandler {

        private final Context context;
        private final Intent data;

        LocationSearchIntentResultHandler(Context context, Intent data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public void handle(final EventBus eventBus, final EventFactory eventFactory) {
            // Any of the four extras may be absent, in which case getStringExtra gives null.
            final String name = data.getStringExtra("GEOZONE_NAME");
            final String foreignId = data.getStringExtra("GEOZONE_FOREIGN_ID");
            final String photo = data.getStringExtra("SHARED_LOCATION_PHOTO");
            final String profileURL = data.getStringExtra("SHARED_PROFILE_URL");

            // No profile URL means a geozone was picked. Its position is built synchronously from
            // the foreign id and name, and it is pushed with a null shared location.
            if (StringUtils.isNullOrEmpty(profileURL)) {
                MapPosition position = new MapPositionResolver(context).newPositionFromGeozone(foreignId, name);
                eventBus.push(eventFactory.newSearchLocationSelectedEvent(position, null, false));
            } else {
                // A failed query pushes nothing.
                UserDataQuery.newQuery(context).filter(DataField.ColumnType.ID, foreignId).execute(new UserDataProvider.ResultStrategy<SharedLocationData>() {
                    @Override
                    public void onSuccess(SharedLocationData sharedData) {
                        // In this branch the foreign id is treated as a user-data ID. The fetched
                        // data becomes the map position, and the name, photo and profile URL from
                        // the intent go into the SharedLocation. The push happens inside this
                        // callback, so it can arrive after handle has returned.
                        MapPosition position = SharedLocationUtils.newFactory().newConverter(context).fromData(sharedData);
                        SharedLocation shared = new SharedLocation(position, name, photo, profileURL);
                        eventBus.push(eventFactory.newSearchLocationSelectedEvent(position, shared, false));
                    }

                    @Override
                    public void onFail() {
                    }
                }, SharedLocationData.FACTORY);
            }
        }
    }
}
