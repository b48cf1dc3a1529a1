package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Intents to the map. A map page is named after the root map page and the floor plan it shows,
 * e.g. "mapportrait" + "hall_a"; the root map page alone is a normal page listing the maps.
 */
public class MapIntentFactory {

    /**
     * The map screen (SmartMapActivity), named rather than referenced so that intents to it can be
     * built wherever the map module is not compiled in.
     */
    private static final String MAP_ACTIVITY_CLASS_NAME = "com.syrivel.infrastructure.android.activity.map.MapActivity";

    /**
     * The floor-plan screen with a banner header (SmartMapActivity): opened for a map page that
     * holds a banner item, on the floor plan of its map item.
     */
    private static final String SMART_MAP_ACTIVITY_CLASS_NAME = "com.syrivel.android.map.SmartMapActivity";

    private static final String FLOORPLAN_NAME = "FLOORPLAN_NAME";
    private static final String ROUTE_TO_BOOTH = "ROUTE_TO_BOOTH";
    private static final String ROUTE_TO_SHARED_LOCATION = "ROUTE_TO_SHARED_LOCATION";

    /**
     * @return the id of the map page of the floor plan
     */
    public static String buildMapPageName(Context context, String floorplan) {
        return context.getString(R.string.root_map_portrait_page_id) + floorplan;
    }

    /**
     * Opens the map on the floor plan.
     */
    public static Intent buildGoToMapIntent(Context context, String floorplan) {
        Intent intent = newMapActivityIntent(context);
        intent.putExtra(NavigationIntentFactory.PAGE_KEY, buildMapPageName(context, floorplan));
        intent.putExtra(FLOORPLAN_NAME, floorplan);
        return intent;
    }

    /**
     * Opens the map page with the extras of the navigation intent (booth to show, route to
     * follow...). The floor plan is the part of the page id after the root map page id.
     */
    public static Intent buildGoToMapIntent(Context context, Intent broadcastedIntent, String pageKey) {
        Intent intent = newMapActivityIntent(context);
        if (broadcastedIntent.getExtras() != null) {
            intent.putExtras(broadcastedIntent.getExtras());
        }
        intent.putExtra(NavigationIntentFactory.PAGE_KEY, pageKey);
        intent.putExtra(FLOORPLAN_NAME, floorplanOf(context, pageKey));
        String smartMapFloorplan = smartMapFloorplanOf(context, pageKey);
        if (smartMapFloorplan != null) {
            intent.setClassName(context, SMART_MAP_ACTIVITY_CLASS_NAME);
            intent.putExtra(FLOORPLAN_NAME, smartMapFloorplan);
        }
        return intent;
    }

    /**
     * Navigation to the page listing the maps (the root map page).
     */
    public static Intent buildGoToMapListBroadcastIntent(Context context) {
        return NavigationIntentFactory.buildGoToPageIntent(context, context.getString(R.string.root_map_portrait_page_id));
    }

    /**
     * Navigation to the map of the floor plan with a route to the booth (its foreign id).
     */
    public static Intent buildRouteToBroadcastIntent(Context context, String floorplan, String boothForeignId) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(context, buildMapPageName(context, floorplan));
        intent.putExtra(ROUTE_TO_BOOTH, boothForeignId);
        return intent;
    }

    /**
     * Navigation to the map of the floor plan with a route to a location shared by another user
     * (the target id of its user data).
     */
    public static Intent buildSharedLocationBroadcastIntent(Context context, String floorplan, String sharedLocationId) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(context, buildMapPageName(context, floorplan));
        intent.putExtra(ROUTE_TO_SHARED_LOCATION, sharedLocationId);
        return intent;
    }

    private static Intent newMapActivityIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, MAP_ACTIVITY_CLASS_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static String floorplanOf(Context context, String pageKey) {
        String root = context.getString(R.string.root_map_portrait_page_id);
        return StringUtils.stringStartsWithInsensitivePrefix(pageKey, root) ? pageKey.substring(root.length()) : "";
    }

    /**
     * @return the floor plan of the map item of the page when the page also holds a banner item,
     * else null
     */
    private static String smartMapFloorplanOf(Context context, String pageKey) {
        String floorplan = null;
        boolean banner = false;
        try {
            for (XMLNode items : new PageLoaderFacade(context).loadPageXml(pageKey).getChildNodes()) {
                for (XMLNode item : items.getChildNodes()) {
                    banner |= "banner".equalsIgnoreCase(item.getAttribute("type"));
                    if ("map".equalsIgnoreCase(item.getAttribute("type"))) {
                        floorplan = item.getAttribute("mapForeignId");
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return banner ? floorplan : null;
    }
}
