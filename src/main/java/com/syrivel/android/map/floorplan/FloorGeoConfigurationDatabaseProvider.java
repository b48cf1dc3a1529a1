/*
 * Fills the inherited configuration list at construction by running a query whose SQL comes from a
 * string resource, adding one FloorGeoConfiguration per row with columns read by name. Any
 * exception is logged and swallowed. Rows added before a failure remain, and floors left without a
 * row later get a fake configuration from FloorPlan.
 */
package com.syrivel.android.map.floorplan;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import timber.log.Timber;

public class FloorGeoConfigurationDatabaseProvider extends FloorGeoConfigurationProvider {

  private static final String FLOORPLAN_NAME_COLUMN = "floorplan_name";
  private static final String ALTITUDE_COLUMN = "altitude";
  private static final String LAT_X_COLUMN = "lat_x";
  private static final String LAT_Y_COLUMN = "lat_y";
  private static final String LON_X_COLUMN = "lon_x";
  private static final String LON_Y_COLUMN = "lon_y";
  private static final String OFFSET_X_COLUMN = "offset_x";
  private static final String OFFSET_Y_COLUMN = "offset_y";
  private static final String IMAGE_HEIGHT_COLUMN = "image_height";
  private static final String IMAGE_WIDTH_COLUMN = "image_width";
  private static final String PIXEL_PER_METER_COLUMN = "pixels_per_meter";
  private static final String CLOCKWISE_ROTATION_DEGREES = "clockwise_rotation_degrees";

  public FloorGeoConfigurationDatabaseProvider(Context context) {
    loadGeoConfigurations(context);
  }

  private void loadGeoConfigurations(Context context) {
    Cursor cursor = null;
    try {
      String sql = context.getString(R.string.sql_req_map_get_polestar_config_floorplan);
      cursor = SQLiteQueryFactory.buildShowDataCursor(context, sql);
      // An empty result makes moveToFirst false, so nothing is added.
      if (cursor.moveToFirst()) {
        do {
          // Arguments follow the constructor's order, with image height before image width.
          FloorGeoConfiguration floorGeoConfiguration = new FloorGeoConfiguration(cursor.getString(cursor.
              getColumnIndex(FLOORPLAN_NAME_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(ALTITUDE_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(LAT_X_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(LAT_Y_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(LON_X_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(LON_Y_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(OFFSET_X_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(OFFSET_Y_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(IMAGE_HEIGHT_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(IMAGE_WIDTH_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(PIXEL_PER_METER_COLUMN)),
              cursor.getDouble(cursor.getColumnIndex(CLOCKWISE_ROTATION_DEGREES)));
          add(floorGeoConfiguration);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      Timber.e(e);
    } finally {
      // Runs on success and on failure alike, so the cursor is released even when a row fails to
      // parse.
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
  }

}
