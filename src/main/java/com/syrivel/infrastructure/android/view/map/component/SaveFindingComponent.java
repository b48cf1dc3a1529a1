/*
 * Persists the last non-silent way-finding route or location search in SharedPreferences, and
 * reads it back through static loaders. Each result kind has its own preferences store named after
 * its ResultCodeType. The default edition store holds only the ordinal of the kind saved last. A
 * second store per kind, reached with the _floors suffix, keeps floor names as boolean flags.
 * Event callbacks registered in listenTo write the data, and onSearchLocationCleared wipes both
 * kinds and the type key through resetData.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;

public class SaveFindingComponent implements WayFindingSelectedListener, SearchLocationSelectedListener {

    public static final String ORIGIN_FOREIGN_ID = "ORIGIN_FOREIGN_ID";
    public static final String DESTINATION_FOREIGN_ID = "DESTINATION_FOREIGN_ID";
    public static final String ORIGIN_NAME = "ORIGIN_NAME";
    public static final String GEOZONE_NAME = "GEOZONE_NAME";
    public static final String GEOZONE_FOREIGN_ID = "GEOZONE_FOREIGN_ID";
    public static final String DESTINATION_NAME = "DESTINATION_NAME";

    public static final String SHARED_LOCATION_PHOTO = "SHARED_LOCATION_PHOTO";
    public static final String ORIGIN_SHARED_LOCATION_PHOTO = "ORIGIN_SHARED_LOCATION_PHOTO";
    public static final String DESTINATION_SHARED_LOCATION_PHOTO = "DESTINATION_SHARED_LOCATION_PHOTO";

    public static final String SHARED_PROFILE_URL = "SHARED_PROFILE_URL";
    public static final String ORIGIN_SHARED_PROFILE_URL = "ORIGIN_SHARED_PROFILE_URL";
    public static final String DESTINATION_SHARED_PROFILE_URL = "DESTINATION_SHARED_PROFILE_URL";

    /**
     * Key in the default edition store that holds the ResultCodeType ordinal of the last saved
     * result.
     */
    private static final String RESULT_CODE_TYPE_KEY = "RESULT_CODE_TYPE_KEY";

    /**
     * Keys inside each per-kind store: START_* hold the route start or the searched position,
     * DESTINATION_* hold the route end, and SHARED_* hold the optional shared location.
     */
    private static final String START_X = "START_X";
    private static final String START_Y = "START_Y";
    private static final String DESTINATION_X = "DESTINATION_X";
    private static final String DESTINATION_Y = "DESTINATION_Y";
    private static final String SHARED_X = "SHARED_X";
    private static final String SHARED_Y = "SHARED_Y";
    private static final String START_FLOORPLAN_NAME = "START_FLOORPLAN_NAME";
    private static final String DESTINATION_FLOORPLAN_NAME = "DESTINATION_FLOORPLAN_NAME";
    private static final String SHARED_FLOORPLAN_NAME = "SHARED_FLOORPLAN_NAME";
    private static final String START_POSITION_NAME = "START_POSITION_NAME";
    private static final String DESTINATION_POSITION_NAME = "DESTINATION_POSITION_NAME";
    private static final String SHARED_POSITION_NAME = "SHARED_POSITION_NAME";
    private static final String START_FOREIGN_ID = "START_FOREIGN_ID";
    private static final String SHARED_FOREIGN_ID = "SHARED_FOREIGN_ID";
    private static final String SHARED_PHOTO = "SHARED_PHOTO";
    private static final String SHARED_FULL_NAME = "SHARED_FULL_NAME";
    /**
     * Suffix passed to EditionPreferences to reach a kind's floor-flag store instead of its data
     * store.
     */
    private static final String FLOORS = "_floors";

    private Context context;

    public SaveFindingComponent(final Context context) {
        this.context = context;
    }

    /**
     * Missing keys fall back to coordinates 0 and StringUtil.EMPTY_STRING, so a kind that was
     * never saved yields a position at (0, 0). For LOCATION_SEARCH_TYPE this returns the searched
     * position, because saveLocationFinding writes it under the START_* keys.
     */
    public static MapPosition loadStartLocation(final Context context, final ResultCodeType resultCodeType) {
        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get(resultCodeType.name());

        return MapPosition.newPosition(sharedPref.getFloat(START_X, 0), sharedPref.getFloat(START_Y, 0),
                sharedPref.getString(START_FLOORPLAN_NAME, StringUtil.EMPTY_STRING),
                sharedPref.getString(START_POSITION_NAME, StringUtil.EMPTY_STRING),
                sharedPref.getString(START_FOREIGN_ID, StringUtil.EMPTY_STRING));
    }

    /**
     * Only saveWayFinding writes DESTINATION_* keys, so for LOCATION_SEARCH_TYPE this returns the
     * fallback values of 0 and StringUtil.EMPTY_STRING.
     */
    public static MapPosition loadDestinationLocation(final Context context, final ResultCodeType resultCodeType) {
        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get(resultCodeType.name());

        return MapPosition.newPosition(sharedPref.getFloat(DESTINATION_X, 0),
                sharedPref.getFloat(DESTINATION_Y, 0),
                sharedPref.getString(DESTINATION_FLOORPLAN_NAME, StringUtil.EMPTY_STRING),
                sharedPref.getString(DESTINATION_POSITION_NAME, StringUtil.EMPTY_STRING),
                sharedPref.getString(DESTINATION_FOREIGN_ID, StringUtil.EMPTY_STRING));
    }

    public static SharedLocation loadSharedLocation(final Context context, final ResultCodeType resultCodeType) {
        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get(resultCodeType.name());
        // SHARED_FLOORPLAN_NAME is the presence flag: both savers write it when a shared location
        // is given and remove it when none is. The other SHARED_* keys, which may still hold an
        // older location, are read only when this key exists.
        String floorName = sharedPref.getString(SHARED_FLOORPLAN_NAME, null);

        if (floorName != null) {
            MapPosition position = MapPosition.newPosition(sharedPref.getFloat(SHARED_X, 0),
                    sharedPref.getFloat(SHARED_Y, 0),
                    sharedPref.getString(SHARED_FLOORPLAN_NAME, StringUtil.EMPTY_STRING),
                    sharedPref.getString(SHARED_POSITION_NAME, StringUtil.EMPTY_STRING),
                    sharedPref.getString(SHARED_FOREIGN_ID, StringUtil.EMPTY_STRING));

            return new SharedLocation(position, sharedPref.getString(SHARED_FULL_NAME, StringUtil.EMPTY_STRING),
                    sharedPref.getString(SHARED_PHOTO, StringUtil.EMPTY_STRING),
                    sharedPref.getString(SHARED_PROFILE_URL, StringUtil.EMPTY_STRING));
        } else {
            // No shared location was saved with the last result of this kind, or the data was
            // reset.
            return null;
        }
    }

    /**
     * Flags one floor name in the kind's floor store; the flag stays until that store is cleared.
     */
    static void saveWayFindingFloor(final Context context, final String floorName, final ResultCodeType resultCodeType) {
        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get(resultCodeType.name(), FLOORS);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(floorName, true);
        editor.apply();
    }

    /**
     * False for any floor never flagged, and for every floor after a reset.
     */
    public static boolean getWayFindingFloor(final Context context, final String floorName, final ResultCodeType resultCodeType) {
        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get(resultCodeType.name(), FLOORS);
        return sharedPref.getBoolean(floorName, false);
    }

    /**
     * Clears every floor flag of the kind and leaves the kind's data store untouched.
     */
    static void resetWayFindingFloor(final Context context, final ResultCodeType resultCodeType) {
        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get(resultCodeType.name(), FLOORS);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.apply();

    }

    /**
     * Returns the ordinal, not the enum; NONE's ordinal is returned when nothing was saved or
     * after resetData.
     */
    public static int getType(final Context context) {
        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get();
        return sharedPref.getInt(RESULT_CODE_TYPE_KEY, ResultCodeType.NONE.ordinal());
    }

    /**
     * True only when a kind other than NONE was saved since the last reset.
     */
    static boolean hasType(final Context context) {
        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get();
        return sharedPref.getInt(RESULT_CODE_TYPE_KEY, ResultCodeType.NONE.ordinal()) != ResultCodeType.NONE.ordinal();
    }

    public static void resetData(final Context context) {
        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get();
        SharedPreferences.Editor editor = sharedPref.edit();
        // Only the type key is removed from the default store; its other entries stay.
        editor.remove(RESULT_CODE_TYPE_KEY);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the loaders called right after this already see the change.
        editor.apply();

        // The floor flags and the data store of both kinds are cleared next, so loadSharedLocation
        // returns null and the position loaders return their fallbacks.
        resetWayFindingFloor(context, ResultCodeType.WAY_FINDING_TYPE);

        sharedPref = EditionPreferences.INSTANCE.get(ResultCodeType.WAY_FINDING_TYPE.name());
        editor = sharedPref.edit();
        editor.clear();
        editor.apply();

        resetWayFindingFloor(context, ResultCodeType.LOCATION_SEARCH_TYPE);

        sharedPref = EditionPreferences.INSTANCE.get(ResultCodeType.LOCATION_SEARCH_TYPE.name());
        editor = sharedPref.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public void listenTo(final EventBus eventBus) {
        // Registers for three event types; way-finding and search selections are saved only when
        // not silent.
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
    }

    @Override
    public void onWayFindingSelected(final MapPosition startPoint, final MapPosition destinationPoint,
                                     final SharedLocation sharedLocation, boolean silent) {
        // A silent selection leaves all stored data, including the type key, as it was.
        if (!silent) {
            saveWayFinding(startPoint, destinationPoint, sharedLocation);
        }
    }

    private void saveWayFinding(MapPosition startPoint, MapPosition destinationPoint, SharedLocation sharedLocation) {
        // Marks way-finding as the last saved kind in the default store before its route is
        // written to its own store.
        persistType(context, ResultCodeType.WAY_FINDING_TYPE.ordinal());

        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get(ResultCodeType.WAY_FINDING_TYPE.name());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(START_POSITION_NAME, startPoint.getPositionName());
        editor.putString(START_FLOORPLAN_NAME, startPoint.getFloorplanName());
        editor.putFloat(START_X, startPoint.getX());
        editor.putFloat(START_Y, startPoint.getY());
        editor.putString(START_FOREIGN_ID, startPoint.getForeignID());

        editor.putString(DESTINATION_POSITION_NAME, destinationPoint.getPositionName());
        editor.putString(DESTINATION_FLOORPLAN_NAME, destinationPoint.getFloorplanName());
        editor.putFloat(DESTINATION_X, destinationPoint.getX());
        editor.putFloat(DESTINATION_Y, destinationPoint.getY());
        editor.putString(DESTINATION_FOREIGN_ID, destinationPoint.getForeignID());

        // With a shared location, every SHARED_* key is overwritten; without one, only the floor
        // name is removed, which is enough for loadSharedLocation to return null.
        if (sharedLocation != null) {
            editor.putString(SHARED_POSITION_NAME, sharedLocation.getPosition().getPositionName());
            editor.putString(SHARED_FLOORPLAN_NAME, sharedLocation.getPosition().getFloorplanName());
            editor.putFloat(SHARED_X, sharedLocation.getPosition().getX());
            editor.putFloat(SHARED_Y, sharedLocation.getPosition().getY());
            editor.putString(SHARED_FOREIGN_ID, sharedLocation.getPosition().getForeignID());
            editor.putString(SHARED_FULL_NAME, sharedLocation.getFullName());
            editor.putString(SHARED_PHOTO, sharedLocation.getPhoto());
            editor.putString(SHARED_PROFILE_URL, sharedLocation.getProfileURL());
        } else {
            editor.remove(SHARED_FLOORPLAN_NAME);
        }

        // Start, destination and shared keys are applied together in one editor.
        editor.apply();
    }

    /**
     * Writes the kind ordinal that getType and hasType read back.
     */
    private void persistType(final Context context, final int type) {
        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(RESULT_CODE_TYPE_KEY, type);
        editor.apply();
    }

    @Override
    public void onSearchLocationSelected(MapPosition searchLocationPosition, SharedLocation sharedLocation, boolean silent) {
        if (!silent) {
            // The order matters: data is saved, then the search kind's floor flags are cleared,
            // then the searched floor is flagged, so exactly one floor stays flagged. For example,
            // a search on "Level 2" after one on "Level 1" leaves only "Level 2" true.
            saveLocationFinding(searchLocationPosition, sharedLocation);
            resetWayFindingFloor(context, ResultCodeType.LOCATION_SEARCH_TYPE);
            saveWayFindingFloor(context, searchLocationPosition.getFloorplanName(), ResultCodeType.LOCATION_SEARCH_TYPE);
        }
    }

    /**
     * The searched position reuses the START_* keys in the LOCATION_SEARCH_TYPE store, and
     * DESTINATION_* keys are not written.
     */
    private void saveLocationFinding(MapPosition searchLocationPosition, SharedLocation sharedLocation) {
        persistType(context, ResultCodeType.LOCATION_SEARCH_TYPE.ordinal());

        SharedPreferences sharedPref = EditionPreferences.INSTANCE.get(ResultCodeType.LOCATION_SEARCH_TYPE.name());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(START_POSITION_NAME, searchLocationPosition.getPositionName());
        editor.putString(START_FLOORPLAN_NAME, searchLocationPosition.getFloorplanName());
        editor.putFloat(START_X, searchLocationPosition.getX());
        editor.putFloat(START_Y, searchLocationPosition.getY());
        editor.putString(START_FOREIGN_ID, searchLocationPosition.getForeignID());

        // Same shared-location rule as saveWayFinding: removing the floor name marks the shared
        // location as absent.
        if (sharedLocation != null) {
            editor.putString(SHARED_POSITION_NAME, sharedLocation.getPosition().getPositionName());
            editor.putString(SHARED_FLOORPLAN_NAME, sharedLocation.getPosition().getFloorplanName());
            editor.putFloat(SHARED_X, sharedLocation.getPosition().getX());
            editor.putFloat(SHARED_Y, sharedLocation.getPosition().getY());
            editor.putString(SHARED_FOREIGN_ID, sharedLocation.getPosition().getForeignID());
            editor.putString(SHARED_FULL_NAME, sharedLocation.getFullName());
            editor.putString(SHARED_PHOTO, sharedLocation.getPhoto());
            editor.putString(SHARED_PROFILE_URL, sharedLocation.getProfileURL());
        } else {
            editor.remove(SHARED_FLOORPLAN_NAME);
        }

        editor.apply();
    }

    @Override
    public void onSearchLocationCleared() {
        // Clearing the search wipes every saved result, including a stored way-finding route, not
        // only the search.
        resetData(context);
    }
}
