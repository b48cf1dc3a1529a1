/*
 * Loads map markers from the show database and turns each result row into a Marker, either for one
 * geozone, for every image marker, or keyed by map position for a floor plan. Each query is built
 * through SQLiteQueryFactory and read with applyTemplate, which moves the cursor to the first row
 * before the row-mapping lambda runs. The lambdas therefore read that row first and only then
 * advance with moveToNext. Icon and image names come from the shared private helpers, and rootPath
 * is resolved once when the provider is created.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerDataProvider {

    private static final String GEOMETRY_GEOZONE_COLUMN = "geometry";
    private static final String FILE_RESOURCE_FILE_NAME_COLUMN = "filename";
    private static final String PRIORITY_COLUMN = "priority";
    private static final String GROUP_NAME_COLUMN = "groupname";


    private static final String ANDROID_SYMBOL = "_a";
    private static final String REPLACE_SYMBOL = "@replace@";
    private static final String PNG_EXTENTION = ".png";
    /**
     * Multiplier applied to both coordinates of a geometry's first point in getMapPosition; for
     * example, a point (10, 20) becomes (21.512, 43.024).
     */
    private static final float CONVERT_POINT_RATIO = 2.15120F;

    private final Context context;
    private final String rootPath;

    public MarkerDataProvider(Context context) {
        this.context = context;
        // Computed once here and reused by getIconPath for every marker this instance builds.
        rootPath = SherpaFileUtils.getLocalizedAssetDirPath(R.string.assets_marker_icons_dir, context);
    }


    /**
     * Reads only the first row the query returns; when there is no row, or reading fails,
     * applyTemplate returns the null default instead.
     */
    public Marker getMarkerByGeozoneID(String geozoneID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_marker_by_geozone)
                .addStringParam(":geozoneid", geozoneID)
                .applyTemplate(cursor -> {
                    String iconName = cursor.getString(cursor.getColumnIndex("icon"));
                    // A null or empty icon makes this an IMAGE marker, whose name then comes from
                    // the filename column instead of the icon column.
                    Marker.Type markerType = getMarkerType(iconName);
                    String markerName = getImageName(markerType, iconName, cursor.getString(cursor.getColumnIndex(FILE_RESOURCE_FILE_NAME_COLUMN)));

                    Marker marker = new Marker(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex(GROUP_NAME_COLUMN)),
                            markerName,
                            cursor.getInt(cursor.getColumnIndex(PRIORITY_COLUMN)),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            true,
                            markerType);
                    return marker;
                }, null);
    }

    /**
     * Each marker carries only its id; an empty list comes back when the query has no rows or
     * fails.
     */
    public List<Marker> findAllImageMarkers() {
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_list_image_markers)
                .applyTemplate(cursor -> {
                    List<Marker> markers = new ArrayList<>();
                    // A do-while is used because applyTemplate has already placed the cursor on
                    // the first row, so calling moveToNext before the first read would skip that
                    // row.
                    do {
                        Marker marker = new Marker(
                                cursor.getInt(cursor.getColumnIndex("id")));
                        markers.add(marker);
                    } while (cursor.moveToNext());
                    return markers;
                }, new ArrayList<>());
    }

    /**
     * Keys each marker by the first point of its geozone geometry on the floor plan; rows whose
     * geometry yields no point get the position from MapPosition.newNullPosition.
     */
    public Map<MapPosition, Marker> getMarkers(String floorPlanID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_list_markers_by_floorplan)
                .addStringParam(":floorplanID", floorPlanID)
                .applyTemplate(cursor -> {
                    Map<MapPosition, Marker> markers = new HashMap<>();
                    do {
                        String iconName = cursor.getString(cursor.getColumnIndex("icon"));
                        Marker.Type markerType = getMarkerType(iconName);
                        String markerName = getImageName(markerType, iconName, cursor.getString(cursor.getColumnIndex(FILE_RESOURCE_FILE_NAME_COLUMN)));
                        Marker marker = new Marker(
                                cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex(GROUP_NAME_COLUMN)),
                                markerName,
                                cursor.getInt(cursor.getColumnIndex(PRIORITY_COLUMN)),
                                cursor.getString(cursor.getColumnIndex("description")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                true,
                                markerType);

                        // HashMap.put keeps the later row when two rows give equal positions, so
                        // the earlier marker at that spot is no longer in the map.
                        markers.put(
                                getMapPosition(cursor.getString(cursor.getColumnIndex(GEOMETRY_GEOZONE_COLUMN)), cursor.getString(cursor.getColumnIndex("floorplan"))),
                                marker
                        );
                    } while (cursor.moveToNext());
                    return markers;
                }, new HashMap<>());
    }

    /**
     * For example, null or "" gives IMAGE, while any non-empty name such as "pin" gives ICON.
     */
    private Marker.Type getMarkerType(String iconName) {
        return iconName == null || iconName.isEmpty() ? Marker.Type.IMAGE : Marker.Type.ICON;
    }

    /**
     * Returns a file path for ICON markers but an MD5 hash of the file name for IMAGE markers, so
     * the Marker's name field holds one or the other depending on its type.
     */
    private String getImageName(Marker.Type markerType, String iconName, String markerFileName) {
        if (markerType == Marker.Type.ICON) {
            return getIconPath(iconName);
        }
        else {
            return getImagePath(markerFileName);
        }
    }

    private String getIconPath(String iconName) {
        return FileUtil.concatFileName(rootPath, iconName + "_" + REPLACE_SYMBOL + ANDROID_SYMBOL + PNG_EXTENTION);
    }

    private String getImagePath(String markerFileName) {
        return HashUtil.hashMD5(markerFileName);
    }

    /**
     * Uses only the first point of the parsed geometry, scales it by CONVERT_POINT_RATIO, and
     * keeps the given floor plan id on the resulting position.
     */
    private MapPosition getMapPosition(String geometry, String floorplanID) {
        PointF[] points = GeometryUtils.getGeometryPoints(geometry);
        if (points.length > 0) {
            return MapPosition.newPosition(
                    points[0].x * CONVERT_POINT_RATIO, points[0].y * CONVERT_POINT_RATIO, floorplanID);
        }
        else {
            return MapPosition.newNullPosition();
        }
    }
}
