/*
 * Reroutes route-to requests on the root map page through GeoLocationRequestActivity. The intent
 * is replaced only when PAGE_KEY starts with the root map portrait page id and either
 * ROUTE_TO_BOOTH or ROUTE_TO_SHARED_LOCATION is present. In every other case the decorated intent
 * is returned as it came in.
 */
package com.syrivel.smartaction.android.decorator;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class RouteToDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context) {
        IBundle args = decoratedIntent.getOriginalIntent().getExtras();
        if (args.containKey("PAGE_KEY")) {
            // startsWith, not equals, so any page id that begins with the root map id also
            // qualifies.
            boolean isMapRootActivity = args.getString("PAGE_KEY").startsWith(context.getString(R.string.root_map_portrait_page_id));
            boolean gpsNeeded = args.containKey("ROUTE_TO_BOOTH");
            // Either route key alone is enough to require geolocation.
            gpsNeeded |= args.containKey("ROUTE_TO_SHARED_LOCATION");
            if (isMapRootActivity && gpsNeeded) {
                Intent geolocationActivityIntent = new Intent(context, GeoLocationRequestActivity.class);
                // Needed because the decorator may start the activity from a non-activity context.
                geolocationActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole incoming decorated intent travels as an extra, so the geolocation
                // activity receives what would otherwise have been launched.
                geolocationActivityIntent.putExtra("DECORATE_INTENT_KEY", decoratedIntent);
                decoratedIntent = new DecoratedIntentFactoryImpl(decoratedIntent).createActivityIntent(geolocationActivityIntent);
            }
        }
        return decoratedIntent;
    }
}
