/*
 * Turns a way-finding activity result into an OnWayFindingSelected map event. handle reads the
 * name, foreign id, photo and profile URL extras for the origin and for the destination, and gives
 * each set to its own PositionResolver. The origin is resolved first, and the destination only
 * inside its callback, so the event is pushed after both are known. A resolver uses one of three
 * sources: the stored user position for the localized "my position" label, a geozone lookup when
 * there is no profile URL, or an asynchronous user-data query that also builds a SharedLocation.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

public class WayFindingIntentResultHandler implements IntentResultHandler {

    private Context context;
    private Intent  data;

    /**
     * Package-private, so only classes in this package can create the handler.
     */
    WayFindingIntentResultHandler(Context context, Intent data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void handle(final EventBus eventBus, final EventFactory eventFactory) {
        // getStringExtra returns null for any key the intent does not carry.
        final String originName                = data.getStringExtra("ORIGIN_NAME");
        final String originForeignId           = data.getStringExtra("ORIGIN_FOREIGN_ID");
        final String originSharedLocationPhoto = data.getStringExtra("ORIGIN_SHARED_LOCATION_PHOTO");
        final String originSharedProfileURL    = data.getStringExtra("ORIGIN_SHARED_PROFILE_URL");

        final String destinationName                = data.getStringExtra("DESTINATION_NAME");
        final String destinationForeignId           = data.getStringExtra("DESTINATION_FOREIGN_ID");
        final String destinationSharedLocationPhoto = data.getStringExtra("DESTINATION_SHARED_LOCATION_PHOTO");
        final String destinationSharedProfileURL    = data.getStringExtra("DESTINATION_SHARED_PROFILE_URL");

        // A single MapPositionResolver is shared by both endpoint resolvers.
        final MapPositionResolver mapPositionResolver = new MapPositionResolver(context);
        final PositionResolver originResolver = new PositionResolver(context, mapPositionResolver, originName, originForeignId, originSharedProfileURL, originSharedLocationPhoto);
        final PositionResolver destinationResolver = new PositionResolver(context, mapPositionResolver, destinationName, destinationForeignId, destinationSharedProfileURL, destinationSharedLocationPhoto);
        // Nesting the callbacks orders the work. If the origin's user-data query fails, its
        // callback never fires, the destination is never resolved and no event is pushed.
        originResolver.process(context, new PositionResolver.ResolverResult() {
            @Override
            public void onResult(final MapPosition origin, final SharedLocation originPosition) {
                destinationResolver.process(context, new PositionResolver.ResolverResult() {
                    @Override
                    public void onResult(MapPosition destination, SharedLocation destinationPosition) {
                        // The destination's shared location takes precedence over the origin's
                        SharedLocation shared = destinationPosition != null ? destinationPosition : originPosition;
                        eventBus.push(eventFactory.newOnWayFindingSelected(origin, destination, shared, false));
                    }
                });
            }
        });
    }

    /**
     * Holds the extras of one endpoint and turns them into a MapPosition, plus a SharedLocation
     * when the endpoint comes from user data.
     */
    private static class PositionResolver {
        private Context context;
        private MapPositionResolver positionResolver;
        private String labelName;
        private String foreignID;
        private String profileURL;
        private String photoName;

        public PositionResolver(Context context, MapPositionResolver positionResolver, String labelName, String foreignID, String profileURL, String photoName) {
            this.context = context;
            this.positionResolver = positionResolver;
            this.labelName = labelName;
            this.foreignID = foreignID;
            this.profileURL = profileURL;
            this.photoName = photoName;
        }

        void process(final Context context, final ResolverResult resultCall) {
            // A label equal to the localized "my position" button text selects the persisted user
            // position, with no shared location.
            if (labelName.equals(ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"))) {
                MapPosition result = MapPositionPersistentStorage.INSTANCE.loadAsMapPosition();
                resultCall.onResult(result, null);
            } else if (StringUtils.isNullOrEmpty(profileURL)) {
                MapPosition result = positionResolver.newPositionFromGeozone(foreignID, labelName);
                resultCall.onResult(result, null);
            } else {
                // Otherwise the foreign id is used as a user-data ID filter. The result comes
                // asynchronously through the strategy built below.
                UserDataQuery.newQuery(context).filter(DataField.ColumnType.ID, foreignID).execute(createResultStrategy(labelName, photoName, profileURL, resultCall), SharedLocationData.FACTORY);
            }
        }

        private UserDataProvider.ResultStrategy createResultStrategy(final String geoZoneName, final String photoName, final String profileURL, final ResolverResult resultCall) {
            return new UserDataProvider.ResultStrategy<SharedLocationData>() {
                @Override
                public void onSuccess(SharedLocationData data) {
                    // The query row is converted to a map position, and the label, photo and
                    // profile URL are wrapped with it into a SharedLocation.
                    MapPosition position = SharedLocationUtils.newFactory().newConverter(context).fromData(data);
                    SharedLocation shared = new SharedLocation(position, geoZoneName, photoName, profileURL);
                    resultCall.onResult(position, shared);
                }

                @Override
                public void onFail() {}
            };
        }

        /**
         * sharedLocation is null except when the position comes from the user-data query.
         */
        interface ResolverResult {
            void onResult(MapPosition position, final SharedLocation sharedLocation);
        }
    }
}
