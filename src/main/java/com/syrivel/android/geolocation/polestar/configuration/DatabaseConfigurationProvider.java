/*
 * Reads PoleStar hall configurations and the API key from the local SQLite database through
 * queries stored as string resources. Each hall lookup binds one parameter, either an altitude or
 * a floorplan name, and copies the cursor's current row column by column into a builder. A new
 * column must therefore be added to both mappings and to the builder. The API key query takes no
 * parameter and returns a single string.
 */
package com.syrivel.android.geolocation.polestar.configuration;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * PoleStarConfigurationProvider takes the configuration from the database
 */
class DatabaseConfigurationProvider implements PoleStarConfigurationProvider {

    /**
     * Column names read by both hall mappings; each must match a column returned by both
     * configuration queries, because getColumnIndex gives -1 for an unknown name.
     */
    private static final String FLOORPLAN_NAME_COLUMN = "floorplan_name";
    private static final String ALTITUDE_COLUMN =  "altitude";
    private static final String PIXEL_PER_METER_COLUMN = "pixels_per_meter";
    private static final String LAT_X_COLUMN = "lat_x";
    private static final String LAT_Y_COLUMN = "lat_y";
    private static final String LON_X_COLUMN = "lon_x";
    private static final String LON_Y_COLUMN = "lon_y";
    private static final String OFFSET_X_COLUMN = "offset_x";
    private static final String OFFSET_Y_COLUMN = "offset_y";
    private static final String IMAGE_WIDTH_COLUMN = "image_width";
    private static final String IMAGE_HEIGHT_COLUMN = "image_height";
    private static final String CLOCKWISE_ROTATION_DEGREES = "clockwise_rotation_degrees";

    /**
     * Kept for every query, each of which is built from this context and a string resource id.
     */
    private Context context;

    /**
     * @param context Android context, to access database.
     */
    DatabaseConfigurationProvider(Context context) {
        this.context = context;
    }

    /**
     *
     * @param altitude Current altitude to get available hall data
     * @return The pole star configuration hall, if there is, of hall related to the altitude.
     */
    @Override
    public PoleStarHallConfiguration resolveConfigurationFromAltitude(Double altitude) {
        /**
         * Search the hall for the altitude
         */
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_pole_star_config)//
                .addParam(":altitude", altitude.doubleValue())//
                .applyTemplate(
                        cursor -> {
                            // A new builder on each mapping call keeps values from one lookup out
                            // of the next.
                            PoleStarHallConfigurationBuilder hallConfigurationBuilder = new PoleStarHallConfigurationBuilder();
                            // Every numeric setter is called because build unboxes each Double
                            // into a primitive. The chain ends with the bearing setter because
                            // that setter returns nothing. Height is set before width, the reverse
                            // of the constructor's order, which has no effect because each value
                            // goes to its own field.
                            hallConfigurationBuilder.setFloorplanName(cursor.getString(cursor.getColumnIndex(FLOORPLAN_NAME_COLUMN)))//
                                    .setAltitude(cursor.getDouble(cursor.getColumnIndex(ALTITUDE_COLUMN)))//
                                    .setLatX(cursor.getDouble(cursor.getColumnIndex(LAT_X_COLUMN)))//
                                    .setLatY(cursor.getDouble(cursor.getColumnIndex(LAT_Y_COLUMN)))//
                                    .setLonX(cursor.getDouble(cursor.getColumnIndex(LON_X_COLUMN)))//
                                    .setLonY(cursor.getDouble(cursor.getColumnIndex(LON_Y_COLUMN)))//
                                    .setOffsetX(cursor.getDouble(cursor.getColumnIndex(OFFSET_X_COLUMN)))//
                                    .setOffsetY(cursor.getDouble(cursor.getColumnIndex(OFFSET_Y_COLUMN)))//
                                    .setOriginalImageHeight(cursor.getDouble(cursor.getColumnIndex(IMAGE_HEIGHT_COLUMN)))//
                                    .setOriginalImageWidth(cursor.getDouble(cursor.getColumnIndex(IMAGE_WIDTH_COLUMN)))//
                                    .setPixelsPerMeter(cursor.getDouble(cursor.getColumnIndex(PIXEL_PER_METER_COLUMN)))//
                                    .setBearingClockwiseRotation(cursor.getDouble(cursor.getColumnIndex(CLOCKWISE_ROTATION_DEGREES)));
                            // Whatever this lambda returns becomes the result of the altitude
                            // lookup.
                            return hallConfigurationBuilder.build();
                        }, null);
    }


    /**
     * Resolve configuration from the Floorplan name.
     * @param floorplan name of the floorplan
     * @return configuration related with the floorplan name.
     */
    @Override
    public PoleStarHallConfiguration resolveConfigurationFromFloorplan(String floorplan) {
        /**
         * Search the hall for the floorplan name
         */
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_polestar_config_floorplan)//
                .addStringParam(":floorplan", floorplan)//
                .applyTemplate(cursor -> {
                            // Same row mapping as the altitude lookup; only the query and its
                            // bound floorplan name differ, so a change to one mapping must be made
                            // in the other as well.
                            PoleStarHallConfigurationBuilder hallConfigurationBuilder = new PoleStarHallConfigurationBuilder();
                            // Reads the same twelve columns in the same order as the altitude
                            // mapping.
                            hallConfigurationBuilder.setFloorplanName(cursor.getString(cursor.getColumnIndex(FLOORPLAN_NAME_COLUMN)))//
                                    .setAltitude(cursor.getDouble(cursor.getColumnIndex(ALTITUDE_COLUMN)))//
                                    .setLatX(cursor.getDouble(cursor.getColumnIndex(LAT_X_COLUMN)))//
                                    .setLatY(cursor.getDouble(cursor.getColumnIndex(LAT_Y_COLUMN)))//
                                    .setLonX(cursor.getDouble(cursor.getColumnIndex(LON_X_COLUMN)))//
                                    .setLonY(cursor.getDouble(cursor.getColumnIndex(LON_Y_COLUMN)))//
                                    .setOffsetX(cursor.getDouble(cursor.getColumnIndex(OFFSET_X_COLUMN)))//
                                    .setOffsetY(cursor.getDouble(cursor.getColumnIndex(OFFSET_Y_COLUMN)))//
                                    .setOriginalImageHeight(cursor.getDouble(cursor.getColumnIndex(IMAGE_HEIGHT_COLUMN)))//
                                    .setOriginalImageWidth(cursor.getDouble(cursor.getColumnIndex(IMAGE_WIDTH_COLUMN)))//
                                    .setPixelsPerMeter(cursor.getDouble(cursor.getColumnIndex(PIXEL_PER_METER_COLUMN)))//
                                    .setBearingClockwiseRotation(cursor.getDouble(cursor.getColumnIndex(CLOCKWISE_ROTATION_DEGREES)));
                    // Returned as the result of the floorplan lookup.
                    return hallConfigurationBuilder.build();
                }, null);
    }

    /**
     * @return The api key that must be used with PoleStar engine
     */
    @Override
    public String resolveAPIKey() {
        // No parameter is bound here, so the SQL resource alone decides which key is read.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_polestar_api_key)//
            .execForString("");
    }
}
