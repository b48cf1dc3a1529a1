/*
 * Reroutes an intent that targets the root map page and carries a shared-location ID, so that it
 * goes through FetchPeopleFinderDataActivity and the location data is loaded before the original
 * intent runs. The incoming DecoratedIntent is packed into the activity intent, and a new
 * DecoratedIntent that starts that activity is returned in its place. Any other intent is returned
 * unchanged.
 */
package com.syrivel.android.peoplefinder.decorator;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.peoplefinder.activity.FetchPeopleFinderDataActivity;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class ShareLocationFetchDataIntentDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context) {
        final IBundle extras = decoratedIntent.getOriginalIntent().getExtras();
        if (extras.containKey("PAGE_KEY")) {
            // Prefix match, so any page ID that starts with the root map portrait ID counts.
            boolean isRootMapPage = extras.getString("PAGE_KEY").startsWith(context.getString(R.string.root_map_portrait_page_id));
            boolean containRouteToSharedLocation = extras.containKey("ROUTE_TO_SHARED_LOCATION");
            if (isRootMapPage && containRouteToSharedLocation) {

                Intent activityIntent = new Intent(context, FetchPeopleFinderDataActivity.class);
                // NEW_TASK lets the activity start from a context that is not an Activity.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The original intent travels under the key the activity reads back in
                // processNextIntent.
                activityIntent.putExtra("DECORATE_INTENT_KEY", decoratedIntent);
                activityIntent.putExtra(FetchPeopleFinderDataActivity.SHARE_LOCATION_ID_INTENT_KEY, extras.getString("ROUTE_TO_SHARED_LOCATION"));

                // The activity-launching wrapper replaces the incoming intent as the return value.
                decoratedIntent = new DecoratedIntentFactoryImpl(decoratedIntent).createActivityIntent(activityIntent);
            }
        }
        return decoratedIntent;
    }
}
